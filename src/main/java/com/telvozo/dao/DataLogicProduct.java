/*
 * Data access for the kitchen-screen links of products, options and option groups, and for the
 * COURSES records. Each method builds a PreparedSentence on the session stored by init, binds one
 * integer or a DataParams object, and maps rows through a lambda, so init must be called before
 * any query. The three delete-screen methods share deleteScreen, and the course insert and update
 * share writeCourse. Both helpers bind their parameters in a fixed positional order.
 */
package com.telvozo.dao;

import com.telvozo.basic.BasicException;
import com.telvozo.data.loader.DataParams;
import com.telvozo.data.loader.PreparedSentence;
import com.telvozo.data.loader.SerializerWriteInteger;
import com.telvozo.data.loader.SerializerWriteParams;
import com.telvozo.data.loader.Session;
import com.telvozo.pos.forms.BeanFactoryDataSingle;
import com.telvozo.pos.forms.UserInfo;
import com.telvozo.pos.ticket.Course;
import com.telvozo.pos.ticket.ScreenProduct;
import com.telvozo.pos.ticket.ScreenSupplementInfo;
import com.telvozo.pos.ticket.ScreenSupplementItem;

import java.util.Date;
import java.util.List;

/**
 * Kitchen screens of the products and options.
 */
public class DataLogicProduct extends BeanFactoryDataSingle {

    protected Session s;

    @Override
    public void init(Session s) {
        this.s = s;
    }

    public List<ScreenProduct> getScreenByProduct(int idProduct) throws BasicException {
        // Reads every screen link of one product; the four columns map in SELECT order onto the
        // ScreenProduct constructor.
        return new PreparedSentence(s, "SELECT ID, ID_PRODUCT, ID_SCREEN, NAME_SCREEN FROM SCREENS_PRODUCT WHERE ID_PRODUCT = ?",
                SerializerWriteInteger.INSTANCE,
                dr -> new ScreenProduct(dr.getInt(1), dr.getInt(2), dr.getInt(3), dr.getString(4))).list(idProduct);
    }

    public void deleteScreenProduct(int idProduct, int idScreen) throws BasicException {
        // Removes only the link between that product and that screen and leaves the product's
        // other screen links in place.
        deleteScreen("DELETE FROM SCREENS_PRODUCT WHERE ID_PRODUCT = ? AND ID_SCREEN = ?", idProduct, idScreen);
    }

    public List<ScreenSupplementItem> getScreenByIngredient(int idSupplementItem) throws BasicException {
        return new PreparedSentence(s, "SELECT ID, ID_SUPPLEMENT, ID_SCREEN, NAME_SCREEN FROM SCREENS_SUPPLEMENT WHERE ID_SUPPLEMENT = ?",
                SerializerWriteInteger.INSTANCE,
                dr -> new ScreenSupplementItem(dr.getInt(1), dr.getInt(2), dr.getInt(3), dr.getString(4)))
                .list(idSupplementItem);
    }

    /**
     * Deletes by the supplement id and screen id taken from the object, not by its own ID column,
     * so every row for that pair is removed.
     */
    public void deleteIngredientScreen(ScreenSupplementItem screen) throws BasicException {
        deleteScreen("DELETE FROM SCREENS_SUPPLEMENT WHERE ID_SUPPLEMENT = ? AND ID_SCREEN = ?",
                screen.getId_supplement(), screen.getId_screen());
    }

    public List<ScreenSupplementInfo> getScreenByGoption(int idSupplement) throws BasicException {
        return new PreparedSentence(s, "SELECT ID, ID_GROUP_SUPPLEMENT, ID_SCREEN, NAME_SCREEN FROM SCREENS_GROUP_SUPPLEMENT "
                + "WHERE ID_GROUP_SUPPLEMENT = ?", SerializerWriteInteger.INSTANCE,
                dr -> new ScreenSupplementInfo(dr.getInt(1), dr.getInt(2), dr.getInt(3), dr.getString(4)))
                .list(idSupplement);
    }

    public void deleteSupplementScreen(ScreenSupplementInfo screen) throws BasicException {
        deleteScreen("DELETE FROM SCREENS_GROUP_SUPPLEMENT WHERE ID_GROUP_SUPPLEMENT = ? AND ID_SCREEN = ?",
                screen.getId_supplement(), screen.getId_screen());
    }

    /**
     * Each SQL passed here must have exactly two placeholders, with the owner id first and the
     * screen id second, to match the two setInt calls.
     */
    private void deleteScreen(String sql, int idOwner, int idScreen) throws BasicException {
        new PreparedSentence(s, sql, SerializerWriteParams.INSTANCE).exec(new DataParams() {
            @Override
            public void writeValues() throws BasicException {
                setInt(1, idOwner);
                setInt(2, idScreen);
            }
        });
    }

    /**
     * The courses created on that day.
     */
    public List<Course> getCourseByDate(Date day) throws BasicException {
        // DATE() on both sides compares calendar days only, so a day value at 14:30 still matches
        // a course created at 08:00 that same day.
        return new PreparedSentence(s, "SELECT ID, PRODUCT, UNIT, PRICE, CREATED, DATE_VALIDATION, USER_ID FROM COURSES "
                + "WHERE DATE(CREATED) = DATE(?) ORDER BY ID", SerializerWriteParams.INSTANCE, dr -> {
                    Course course = new Course();
                    course.setId(dr.getInt(1));
                    course.setProduct(dr.getString(2));
                    course.setUnit(dr.getDouble(3));
                    course.setPrice(dr.getDouble(4));
                    course.setCreated(dr.getTimestamp(5));
                    course.setDate_validation(dr.getTimestamp(6));
                    // Only the user id is read back; the second UserInfo argument is null, so no
                    // other user detail is filled in here.
                    course.setUser(new UserInfo(dr.getString(7), null));
                    return course;
                }).list(new DataParams() {
                    @Override
                    public void writeValues() throws BasicException {
                        setTimestamp(1, day);
                    }
                });
    }

    public void addCource(Course course) throws BasicException {
        // ID is placed last so its position matches the UPDATE's WHERE ID, which lets writeCourse
        // bind both statements the same way. NULLIF makes a course whose id is 0 insert NULL
        // rather than 0.
        writeCourse("INSERT INTO COURSES (PRODUCT, UNIT, PRICE, CREATED, DATE_VALIDATION, USER_ID, ID) "
                + "VALUES (?, ?, ?, ?, ?, ?, NULLIF(?, 0))", course);
    }

    public void updateCource(Course course) throws BasicException {
        writeCourse("UPDATE COURSES SET PRODUCT = ?, UNIT = ?, PRICE = ?, CREATED = ?, DATE_VALIDATION = ?, USER_ID = ? "
                + "WHERE ID = ?", course);
    }

    public void deleteCource(Course course) throws BasicException {
        // Deletes by id alone; the course's other fields play no part.
        new PreparedSentence(s, "DELETE FROM COURSES WHERE ID = ?", SerializerWriteInteger.INSTANCE).exec(course.getId());
    }

    /**
     * Parameter 7 is the id, serving as the WHERE key for the update and the NULLIF value for the
     * insert. A course without a user binds SQL NULL for USER_ID.
     */
    private void writeCourse(String sql, Course course) throws BasicException {
        new PreparedSentence(s, sql, SerializerWriteParams.INSTANCE).exec(new DataParams() {
            @Override
            public void writeValues() throws BasicException {
                setString(1, course.getProduct());
                setDouble(2, course.getUnit());
                setDouble(3, course.getPrice());
                setTimestamp(4, course.getCreated());
                setTimestamp(5, course.getDate_validation());
                setString(6, course.getUser() == null ? null : course.getUser().getId());
                setInt(7, course.getId());
            }
        });
    }
}
