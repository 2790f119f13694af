/*
 * Reads and writes users, roles and per-user permissions through PreparedSentence on the Session
 * stored by init, which must run before any query. Saving a user writes the USERS row and then
 * replaces all of that user's USER_PERMISSIONS rows. Deleting a user removes the permissions
 * before the user row.
 */
package com.telvozo.pos.admin;

import com.telvozo.basic.BasicException;
import com.telvozo.data.loader.DataParams;
import com.telvozo.data.loader.PreparedSentence;
import com.telvozo.data.loader.SerializerRead;
import com.telvozo.data.loader.SerializerWriteParams;
import com.telvozo.data.loader.SerializerWriteString;
import com.telvozo.data.loader.Session;
import com.telvozo.pos.forms.BeanFactoryDataSingle;

import java.util.List;

/**
 * Users, roles and permissions.
 */
public class DataLogicAdmin extends BeanFactoryDataSingle {

    /**
     * Indexes start at 1 and follow the getUsers SELECT: ID, NAME, PASSWORD, EMAIL, ROLE,
     * FINGERPRINT. Changing that column order means changing these indexes.
     */
    private static final SerializerRead USER_READ = dr -> {
        User user = new User();
        user.setId(dr.getString(1));
        user.setName(dr.getString(2));
        user.setPassword(dr.getString(3));
        user.setEmail(dr.getString(4));
        user.setRole(dr.getString(5));
        user.setFingerprint(dr.getString(6));
        return user;
    };
    /**
     * Reads ID then NAME, the column order of both role queries.
     */
    private static final SerializerRead ROLE_READ = dr -> new RoleInfo(dr.getString(1), dr.getString(2));

    /**
     * Null until init is called.
     */
    protected Session s;

    @Override
    public void init(Session s) {
        this.s = s;
    }

    public List<User> getUsers() throws BasicException {
        return new PreparedSentence(s, "SELECT ID, NAME, PASSWORD, EMAIL, ROLE, FINGERPRINT FROM USERS ORDER BY NAME",
                null, USER_READ).list();
    }

    public List<RoleInfo> getAllRoles() throws BasicException {
        return new PreparedSentence(s, "SELECT ID, NAME FROM ROLES ORDER BY ID", null, ROLE_READ).list();
    }

    /**
     * The roles a user other than the super admin may give.
     */
    public List<RoleInfo> getRoles() throws BasicException {
        // Leaves out only the role whose ID is '0'.
        return new PreparedSentence(s, "SELECT ID, NAME FROM ROLES WHERE ID <> '0' ORDER BY ID", null, ROLE_READ).list();
    }

    public List<Permission> getPermissionByUser(String userId) throws BasicException {
        // The user id is the only parameter, bound by SerializerWriteString. Each row becomes a
        // Permission made of PERMISSION and LABEL.
        return new PreparedSentence(s, "SELECT PERMISSION, LABEL FROM USER_PERMISSIONS WHERE USER_ID = ? ORDER BY PERMISSION",
                SerializerWriteString.INSTANCE, dr -> new Permission(dr.getString(1), dr.getString(2))).list(userId);
    }

    public boolean hasPermission(String userId, String permissionId) throws BasicException {
        // Loads all of the user's permissions and compares ids with equals, so the match is exact
        // and case-sensitive. A user with no rows gets false.
        for (Permission permission : getPermissionByUser(userId)) {
            if (permission.getId().equals(permissionId)) {
                return true;
            }
        }
        return false;
    }

    public void addUser(User user, List<Permission> permissions, String createdByUserId) throws BasicException {
        // Both statements put ID last, so writeUser binds the same six parameters for insert and
        // update. The user must already carry its id, since none is generated here.
        writeUser("INSERT INTO USERS (NAME, PASSWORD, EMAIL, ROLE, FINGERPRINT, ID) VALUES (?, ?, ?, ?, ?, ?)", user);
        writePermissions(user.getId(), permissions, createdByUserId);
    }

    public void updateUser(User user, List<Permission> permissions, String updatedByUserId) throws BasicException {
        // Permissions are replaced, not merged: the list passed in becomes the user's whole set.
        writeUser("UPDATE USERS SET NAME = ?, PASSWORD = ?, EMAIL = ?, ROLE = ?, FINGERPRINT = ? WHERE ID = ?", user);
        writePermissions(user.getId(), permissions, updatedByUserId);
    }

    public void deleteUser(String userId) throws BasicException {
        // The permission rows go first, so none are left referring to a user id that is no longer
        // in USERS.
        new PreparedSentence(s, "DELETE FROM USER_PERMISSIONS WHERE USER_ID = ?", SerializerWriteString.INSTANCE)
                .exec(userId);
        new PreparedSentence(s, "DELETE FROM USERS WHERE ID = ?", SerializerWriteString.INSTANCE).exec(userId);
    }

    private void writeUser(String sql, User user) throws BasicException {
        // Positions 1 to 5 match NAME, PASSWORD, EMAIL, ROLE and FINGERPRINT, and 6 matches ID.
        // This fits both the INSERT column list and the UPDATE's WHERE clause.
        new PreparedSentence(s, sql, SerializerWriteParams.INSTANCE).exec(new DataParams() {
            @Override
            public void writeValues() throws BasicException {
                setString(1, user.getName());
                setString(2, user.getPassword());
                setString(3, user.getEmail());
                setString(4, user.getRole());
                setString(5, user.getFingerprint());
                setString(6, user.getId());
            }
        });
    }

    private void writePermissions(String userId, List<Permission> permissions, String byUserId) throws BasicException {
        // Clearing first makes the write a replacement. With an empty list the user ends with no
        // permissions at all.
        new PreparedSentence(s, "DELETE FROM USER_PERMISSIONS WHERE USER_ID = ?", SerializerWriteString.INSTANCE)
                .exec(userId);
        for (Permission permission : permissions) {
            // One insert per permission. CREATED_BY records the user who made the add or update.
            new PreparedSentence(s, "INSERT INTO USER_PERMISSIONS (USER_ID, PERMISSION, LABEL, CREATED_BY) VALUES (?, ?, ?, ?)",
                    SerializerWriteParams.INSTANCE).exec(new DataParams() {
                        @Override
                        public void writeValues() throws BasicException {
                            setString(1, userId);
                            setString(2, permission.getId());
                            setString(3, permission.getLabel());
                            setString(4, byUserId);
                        }
                    });
        }
    }
}
