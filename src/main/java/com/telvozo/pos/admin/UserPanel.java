/*
 * Shows every user as a button and edits the selected user's name, email, role, fingerprint or
 * badge text, password and permission checkboxes, saving or deleting through DataLogicAdmin. The
 * host calls init first, to store the data beans, read the reader properties and create the lists,
 * and then activate, which fills the role combo box and calls loadCatalog; activate depends on the
 * beans and lists that init creates. loadCatalog builds one button per user and hands the chosen
 * user to loadUser, which fills the form. The edit state is shared by the Add, Save, Delete and
 * password handlers: userCurrent, newElement, m_sPassword, listPermission and text_dallas.
 */
package com.telvozo.pos.admin;

import com.telvozo.basic.BasicException;
import com.telvozo.basic.BasicStorage;
import com.telvozo.beans.JFlowPanel;
import com.telvozo.dao.DataLogicSystem;
import com.telvozo.data.user.DirtyManager;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.AppView;
import com.telvozo.pos.forms.BeanFactoryApp;
import com.telvozo.pos.forms.BeanFactoryException;
import com.telvozo.pos.forms.JPanelView;
import com.telvozo.pos.notify.NPosition;
import com.telvozo.pos.notify.NotifyType;
import com.telvozo.pos.notify.NotifyWindow;
import com.telvozo.pos.util.Hashcypher;
import com.telvozo.pos.util.LogToFile;

import fr.brivevio.procaisse.cache.SharedMemoryCache;

import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import javax.swing.AbstractListModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.event.EventListenerList;

/**
 * getBean and getComponent both return this, so the host uses the same instance as its bean and as
 * its on-screen component.
 */
public class UserPanel extends JPanel implements JPanelView, BeanFactoryApp {

	protected AppView m_App;
	/**
	 * Holds the listeners registered through addActionListener and removeActionListener, keyed by
	 * ActionListener.class.
	 */
	protected EventListenerList listeners = new EventListenerList();
	private DataLogicAdmin m_dlUser;
	protected DataLogicSystem dlSystem;
	protected User userCurrent;
	protected Boolean existElement;
	/**
	 * True only between a press on Add and the next loadUser; jSaveActionPerformed uses it to
	 * choose between inserting a new user and updating the selected one.
	 */
	protected Boolean newElement;
	protected List<RoleInfo> listRoles;
	private DirtyManager m_Dirty;
	/**
	 * Pending password of the form. loadUser copies it from the user, the password dialog replaces
	 * it and the delete-password button sets it to null; it reaches the User object only when Save
	 * is pressed.
	 */
	private String m_sPassword;
	/**
	 * Permissions of the selected user. jSaveActionPerformed also clears it and refills it from
	 * the checkboxes as the list passed to addUser or updateUser.
	 */
	private List<Permission> listPermission;
	private List<User> users;
	private final JFlowPanel flowpanel;
	/**
	 * Kept parallel to users: loadCatalog adds button i for users.get(i), and it picks the
	 * highlighted button by the same index.
	 */
	List<JButton> btnsUser;
	private int indexUser;
	/**
	 * Number of users with role "1", recounted on every loadCatalog; the delete handler uses it to
	 * keep the last such user.
	 */
	private int numManager;
	/**
	 * True when the "finger.print" or "dallas.integrated" property equals "yes"; when false, init
	 * rebuilds the form without the fingerprint row.
	 */
	private boolean finger_print;
	private boolean dallas_integrated;
	/**
	 * If the field text ends with this sequence when Enter is released, getFingerPrint treats the
	 * input as rejected and puts back text_dallas.
	 */
	private String end_finger_print = "\ufffd&\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd";
	/**
	 * Last fingerprint text accepted. loadUser sets it to the loaded value, Add clears it, and
	 * getFingerPrint updates or restores it.
	 */
	private String text_dallas="";

	/**
	 * initComponents must run first because it creates jPanelTitle and jCheckBoxTransfert. Under
	 * the "venteDetail" licence the transfer checkbox is hidden, but its permission can still be
	 * loaded and saved.
	 */
	public UserPanel() {
		initComponents();
		flowpanel=new JFlowPanel();
		jPanelTitle.setLayout(new FlowLayout(FlowLayout.LEFT));
		if("venteDetail".equals(AppLocal.licence)){
			jCheckBoxTransfert.setVisible(false);
		}
	}

	
	/**
	 * Reloads the users, recounts managers, rebuilds the button strip and reselects a user. If
	 * userCurrent's id is still in the list, that user is reselected; after a delete its id is
	 * gone, so indexUser stays 0 and the first user is shown. With an empty list nothing is loaded
	 * and the form keeps its previous contents.
	 */
	public void loadCatalog() throws BasicException {
		indexUser=0;
		if("0".equals(m_App.getAppUserView().getUser().getRole()))
			users=m_dlUser.getUsers();
		else
			users=m_dlUser.getUsers();
		// Example: users with roles "0", "1", "1" and "2" give numManager = 2.
		numManager=0;
		for (User user : users) {
			if("1".equals(user.getRole()))
				numManager++;
		}

		// Both the button list and the panel are emptied so that the new buttons line up index for
		// index with the reloaded users.
		btnsUser.clear();
		flowpanel.removeAll();
		for (final User user : users) {
			JButton btn = new JButton();
			btn.setText(user.getName());
			btn.setPreferredSize(new Dimension(180, 60));
			btn.setFocusPainted(false);
			btn.setFocusable(true);
			btn.setRequestFocusEnabled(true);
			btn.setHorizontalAlignment(SwingConstants.CENTER);
			btn.setHorizontalTextPosition(SwingConstants.RIGHT);
			btn.setVerticalTextPosition(SwingConstants.CENTER);
			btn.setContentAreaFilled(true);
			btn.setBorderPainted(false);
			btn.setOpaque(true);
			btn.setRolloverEnabled(true);
			btn.setForeground(Color.BLACK);
			btn.setBackground(new Color(129,207,224));
			// The listener captures this iteration's user and button, so each button loads its own
			// user and highlights itself.
			btn.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent ae) {
					loadUser(user, btn);
				}
			});
			flowpanel.add(btn);
			btnsUser.add(btn);
		}
		flowpanel.revalidate();
		flowpanel.repaint();
		// activate sets the viewport to null first; it is set back here after the strip has been
		// rebuilt.
		userScroll.getViewport().setView(flowpanel);
		if(users.size()>0){
			// After an insert, userCurrent holds the new user with its generated UUID, so the
			// newly added user becomes the selection.
			if(userCurrent!=null){
				for (int i=0;i<users.size();i++) {
					if(userCurrent.getId().equals(users.get(i).getId())){
						indexUser=i;
						break;
					}
				}
			}
			loadUser(users.get(indexUser),btnsUser.get(indexUser));
		}
	}
	/**
	 * Switches the form to edit mode for the given user. A null user leaves the form unchanged.
	 */
	public void loadUser(User user , JButton btnUser){
		if(user!=null){
			// The Save, Delete and Add buttons are added again in order on each call, so the grid
			// layout always shows them in the same positions.
			jPersist.removeAll();
			jPersist.add(jSave);
			// Users with role "0" get no Delete button.
			if(!"0".equals(user.getRole())){
				jPersist.add(jDelete);
			}
			jPersist.add(jAdd);
			jPersist.revalidate();
			jPersist.repaint();
			existElement=true;
			newElement=false;
			userCurrent=user;
			m_sPassword=user.getPassword();
			// The delete-password button is shown only when the user already has a password.
			if(m_sPassword!=null)
				jBtnDeletePwd.setVisible(true);
			else
				jBtnDeletePwd.setVisible(false);
			m_jName.setText(user.getName());
			jFingerPrint.setText(user.getFingerprint());
			// text_dallas is synced so that a rejected scan entered later restores this user's
			// stored value.
			text_dallas = jFingerPrint.getText();
			emailText.setText(user.getEmail());
			// The role is matched by ID against listRoles. When nothing matches, no
			// setSelectedItem call runs and the combo box keeps its earlier selection.
			for (RoleInfo role : listRoles) {
				if(userCurrent.getRole().equals(role.getID()))
					m_jRole.setSelectedItem(role);
			}
			// Every checkbox is cleared before the permissions are fetched, so boxes from the
			// previously shown user do not carry over. If getPermissionByUser throws,
			// listPermission stays the cleared list and all boxes remain unchecked.
			listPermission.clear();
			jCheckBoxDrawer.setSelected(false);
			jCheckBoxUnLock.setSelected(false);
			jCheckBoxLock.setSelected(false);
			jCheckBoxPromotion.setSelected(false);
			jCheckBoxCancel.setSelected(false);
			jCheckBoxTransfert.setSelected(false);
			jCheckBoxEmailSender.setSelected(false);
			jCheckBoxProductDiver.setSelected(false);
			try {
				listPermission= m_dlUser.getPermissionByUser( userCurrent.getId());
			} catch (BasicException ex) {
				LogToFile.log("sever", null, ex);
			}
			// Permission ID to checkbox: "0" drawer, "1" unlock, "2" promotion, "3" cancel, "4"
			// transfer, "5" email statistics, "6" miscellaneous products, "7" lock.
			// jSaveActionPerformed writes the same IDs. Any other ID is ignored.
			for (Permission permission: listPermission) {
				switch (permission.getId()) {
				case "0":
					jCheckBoxDrawer.setSelected(true);
					break;
				case "1":
					jCheckBoxUnLock.setSelected(true);
					break;
				case "2":
					jCheckBoxPromotion.setSelected(true);
					break;
				case "3":
					jCheckBoxCancel.setSelected(true);
					break;
				case "4":
					jCheckBoxTransfert.setSelected(true);
					break;
				case "5":
					jCheckBoxEmailSender.setSelected(true);
					break;
				case "6":
					jCheckBoxProductDiver.setSelected(true);
					break;
				case "7":
					jCheckBoxLock.setSelected(true);
					break;
				}
			}
			// Every button is reset to the light colour, and then only the selected button gets
			// the darker one.
			for (JButton btn : btnsUser) {
				btn.setBackground(new Color(129,207,224));
			}
			btnUser.setBackground(new Color(89, 171, 227));
		}
	}


	public void setComponentEnabled(boolean value) {
		setEnabled(value);
	}

	public void addActionListener(ActionListener l) {
		listeners.add(ActionListener.class, l);
	}

	public void removeActionListener(ActionListener l) {
		listeners.remove(ActionListener.class, l);
	}

	private void selectCategoryPanel(int supplementID) {
	}


	private void selectIndicatorPanel(Icon icon, String label, String texttip) {
		CardLayout cl = (CardLayout) (jPanelUsers.getLayout());
		cl.show(jPanelUsers, "subcategories");
	}
	private void selectIndicatorCategories() {
		CardLayout cl = (CardLayout) (jPanelUsers.getLayout());
		cl.show(jPanelUsers, "rootcategories");
	}
	@Override
	public String getTitle() {
		return "Gestion clients";
	}
	@Override
	public void activate() throws BasicException {
		// Sets the global reload_permission flag. A logged-in user with role "0" sees all roles
		// (getAllRoles); anyone else gets getRoles.
		AppLocal.reload_permission=true;
		if("0".equals(m_App.getAppUserView().getUser().getRole()))
			listRoles = m_dlUser.getAllRoles();
		else
			listRoles = m_dlUser.getRoles();
		// The combo box is emptied first so that repeated activations do not duplicate roles.
		// Under the "venteDetail" licence, role "3" is kept out of the combo box but stays in
		// listRoles.
		m_jRole.removeAllItems();
		for (RoleInfo role : listRoles) {
			if("venteDetail".equals(AppLocal.licence) && "3".equals(role.getID()))
				continue;
			m_jRole.addItem(role);
		}
		// The selection is cleared so no role stays selected if loadCatalog loads no user; when a
		// user is loaded, loadUser selects that user's role.
		m_jRole.setSelectedItem(null);
		userScroll.getViewport().setView(null);
		loadCatalog();

	}

	@Override
	public boolean deactivate() {
		return true;
	}

	/**
	 * Stores the application view and data beans and creates empty collections, so later
	 * loadCatalog and loadUser calls never see null lists.
	 */
	@Override
	public void init(AppView app) throws BeanFactoryException
	{
		m_App = app;            
		dlSystem = (DataLogicSystem) m_App.getBean("com.telvozo.dao.DataLogicSystem");
		m_dlUser=(DataLogicAdmin) m_App. getBean("com.telvozo.pos.admin.DataLogicAdmin");
		// True only when the property is present and equals "yes" exactly, so "YES" or "true"
		// leave it false.
		dallas_integrated = m_App.getProperties ().getProperty("dallas.integrated") != null && m_App.getProperties().getProperty("dallas.integrated").equals("yes");
		existElement=false;
		btnsUser=new ArrayList<>();
		newElement=false;
		userCurrent=null;
		users=new ArrayList<>();
		listRoles=new ArrayList<>();
		m_Dirty = new DirtyManager();
		m_sPassword=null;
		listPermission=new ArrayList<Permission>();
		finger_print = (app.getProperties ().getProperty("finger.print") != null && 
				app.getProperties().getProperty ("finger.print").equals("yes")) || 
				(app.getProperties ().getProperty("dallas.integrated") != null && app.getProperties().getProperty("dallas.integrated").equals("yes"));
		// Without a reader, panelBody is refilled with the same rows in the same order but without
		// panelFingerPrint.
		if(!finger_print){
			panelBody.removeAll();
			panelBody.add(panelName);
			panelBody.add(panelEmail);
			panelBody.add(panelRole);
			panelBody.add(panelAddPWD);
			panelBody.add(panelDeletePWD);
			panelBody.add(jCheckBoxUnLock);
			panelBody.add(jCheckBoxLock);
			panelBody.add(jCheckBoxPromotion);
			panelBody.add(jCheckBoxCancel);
			panelBody.add(jCheckBoxDrawer);
			panelBody.add(jCheckBoxTransfert);
			panelBody.add(jCheckBoxEmailSender);
			panelBody.add(jCheckBoxProductDiver);
		}
		
		// Only with an integrated reader does the field react to Enter, which ends each scan.
		if(dallas_integrated){
			jFingerPrint.addKeyListener(new KeyListener() {
				
				@Override
				public void keyTyped(KeyEvent e) {
				}
				
				@Override
				public void keyReleased(KeyEvent e) {
					// The key code is checked on release, so getFingerPrint sees the field text
					// after the last typed character.
					if (e.getKeyCode() == KeyEvent.VK_ENTER){
                       getFingerPrint();
                    } 
					
				}
				
				@Override
				public void keyPressed(KeyEvent e) {
				}
			});
		}
		
	} 

	@Override
	public Object getBean() {
		return this;
	}
	@Override
	public JComponent getComponent() {
		return this;
	}

	/**
	 * List model that reads straight from the list it is given; size and elements reflect that
	 * list at the moment they are requested.
	 */
	private class CategoriesListModel extends AbstractListModel {

		private final List m_aCategories;

		public CategoriesListModel(List aCategories) {
			m_aCategories = aCategories;
		}
		@Override
		public int getSize() {
			return m_aCategories.size();
		}

		@Override
		public Object getElementAt(int i) {
			return m_aCategories.get(i);
		}
	}

	/**
	 * Calls super with a null value so the base renderer does not show the value's toString, and
	 * then uses the user's name. Every value must be a User, or the cast throws.
	 */
	private class SmallCategoryRenderer extends DefaultListCellRenderer {

		@Override
		public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
			super.getListCellRendererComponent(list, null, index, isSelected, cellHasFocus);
			User user = (User) value;
			setText(user.getName());		
			return this;
		}
	}

	/**
	 * Builds the layout. The title bar is at the top; jPanel5 holds the user strip at the line
	 * start, the form in the centre and the Save, Delete and Add grid at the line end. init and
	 * loadUser later change the contents of panelBody and jPersist.
	 */
	@SuppressWarnings("unchecked")
	// <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
	private void initComponents() {

		jPanel5 = new javax.swing.JPanel();
		jManage = new javax.swing.JPanel();
		jPersist = new javax.swing.JPanel();
		jSave = new javax.swing.JButton();
		jDelete = new javax.swing.JButton();
		jAdd = new javax.swing.JButton();
		jInfoUser = new javax.swing.JPanel();
		jPanel1 = new javax.swing.JPanel();
		jPanel9 = new javax.swing.JPanel();
		panelBody = new javax.swing.JPanel();
		panelName = new javax.swing.JPanel();
		jLabel3 = new javax.swing.JLabel();
		m_jName = new javax.swing.JTextField();
		panelEmail = new javax.swing.JPanel();
		emailLabel = new javax.swing.JLabel();
		emailText = new javax.swing.JTextField();
		panelRole = new javax.swing.JPanel();
		jLabel17 = new javax.swing.JLabel();
		m_jRole = new javax.swing.JComboBox<>();
		panelFingerPrint = new javax.swing.JPanel();
		jLabel5 = new javax.swing.JLabel();
		jFingerPrint = new javax.swing.JTextField();
		jButton1 = new javax.swing.JButton();
		panelAddPWD = new javax.swing.JPanel();
		jLabel2 = new javax.swing.JLabel();
		jBtnPwd = new javax.swing.JButton();
		panelDeletePWD = new javax.swing.JPanel();
		jLabel4 = new javax.swing.JLabel();
		jBtnDeletePwd = new javax.swing.JButton();
		jCheckBoxUnLock = new javax.swing.JCheckBox();
		jCheckBoxLock = new javax.swing.JCheckBox();
		jCheckBoxPromotion = new javax.swing.JCheckBox();
		jCheckBoxCancel = new javax.swing.JCheckBox();
		jCheckBoxDrawer = new javax.swing.JCheckBox();
		jCheckBoxTransfert = new javax.swing.JCheckBox();
		jCheckBoxEmailSender = new javax.swing.JCheckBox();
		jCheckBoxProductDiver = new javax.swing.JCheckBox();
		jPanelUsers = new javax.swing.JPanel();
		userPane = new javax.swing.JPanel();
		userScroll = new javax.swing.JScrollPane();
		jPanel7 = new javax.swing.JPanel();
		jPanelTitle = new javax.swing.JPanel();
		jLabel1 = new javax.swing.JLabel();

		setLayout(new java.awt.BorderLayout());

		jPanel5.setLayout(new java.awt.BorderLayout());

		jManage.setPreferredSize(new java.awt.Dimension(200, 80));
		jManage.setLayout(new java.awt.BorderLayout());

		jPersist.setPreferredSize(new java.awt.Dimension(10, 50));
		jPersist.setLayout(new java.awt.GridLayout(1, 0));

		jSave.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/telvozo/images/filesave.png"))); // NOI18N
		jSave.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				jSaveActionPerformed(evt);
			}
		});
		jPersist.add(jSave);

		jDelete.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/telvozo/images/sale_delete.png"))); // NOI18N
		jDelete.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				jDeleteActionPerformed(evt);
			}
		});
		jPersist.add(jDelete);

		jAdd.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/telvozo/images/editnew.png"))); // NOI18N
		jAdd.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				jAddActionPerformed(evt);
			}
		});
		jPersist.add(jAdd);

		// jPersist is a one-row GridLayout, so each button loadUser adds gets an equal share of
		// the width.
		jManage.add(jPersist, java.awt.BorderLayout.NORTH);

		jPanel5.add(jManage, java.awt.BorderLayout.LINE_END);

		jInfoUser.setLayout(new java.awt.BorderLayout());

		jPanel1.setLayout(new java.awt.BorderLayout());

		jPanel9.setPreferredSize(new java.awt.Dimension(10, 50));
		jPanel1.add(jPanel9, java.awt.BorderLayout.NORTH);

		panelBody.setBorder(javax.swing.BorderFactory.createLineBorder(new java.awt.Color(204, 204, 204)));
		// Form rows are added to a left-aligned FlowLayout with 2-pixel gaps; the row panels and
		// checkboxes are all 600 pixels wide.
		panelBody.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT, 2, 2));

		panelName.setPreferredSize(new java.awt.Dimension(600, 35));
		panelName.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

		jLabel3.setFont(AppLocal.FONT_ARIAL_PLAIN_12);
		jLabel3.setText("Nom *");
		jLabel3.setMaximumSize(new java.awt.Dimension(140, 25));
		jLabel3.setMinimumSize(new java.awt.Dimension(140, 25));
		jLabel3.setPreferredSize(new java.awt.Dimension(140, 30));
		panelName.add(jLabel3);

		m_jName.setFont(AppLocal.FONT_ARIAL_PLAIN_12);
		m_jName.setPreferredSize(new java.awt.Dimension(300, 30));
		panelName.add(m_jName);

		panelBody.add(panelName);

		panelEmail.setPreferredSize(new java.awt.Dimension(600, 35));
		panelEmail.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

		emailLabel.setFont(AppLocal.FONT_ARIAL_PLAIN_12);
		emailLabel.setText("Email ");
		emailLabel.setMaximumSize(new java.awt.Dimension(140, 25));
		emailLabel.setMinimumSize(new java.awt.Dimension(140, 25));
		emailLabel.setPreferredSize(new java.awt.Dimension(140, 30));
		panelEmail.add(emailLabel);

		emailText.setFont(AppLocal.FONT_ARIAL_PLAIN_12);
		emailText.setPreferredSize(new java.awt.Dimension(300, 30));
		panelEmail.add(emailText);

		panelBody.add(panelEmail);

		panelRole.setPreferredSize(new java.awt.Dimension(600, 35));
		panelRole.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

		jLabel17.setFont(AppLocal.FONT_ARIAL_PLAIN_12);
		jLabel17.setText("R\u00f4le *");
		jLabel17.setPreferredSize(new java.awt.Dimension(140, 30));
		panelRole.add(jLabel17);

		m_jRole.setFont(AppLocal.FONT_ARIAL_PLAIN_14);
		m_jRole.setPreferredSize(new java.awt.Dimension(300, 30));
		panelRole.add(m_jRole);

		panelBody.add(panelRole);

		panelFingerPrint.setPreferredSize(new java.awt.Dimension(600, 40));
		panelFingerPrint.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

		jLabel5.setPreferredSize(new java.awt.Dimension(140, 30));
		panelFingerPrint.add(jLabel5);

		jFingerPrint.setPreferredSize(new java.awt.Dimension(240, 30));
		panelFingerPrint.add(jFingerPrint);

		jButton1.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/telvozo/images/fingerPrintS.png"))); // NOI18N
		jButton1.setPreferredSize(new java.awt.Dimension(50, 36));
		jButton1.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				jButton1ActionPerformed(evt);
			}
		});
		panelFingerPrint.add(jButton1);

		// This fingerprint row is the only row that init removes when finger_print is false.
		panelBody.add(panelFingerPrint);

		panelAddPWD.setPreferredSize(new java.awt.Dimension(600, 35));
		panelAddPWD.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

		jLabel2.setPreferredSize(new java.awt.Dimension(140, 30));
		panelAddPWD.add(jLabel2);

		jBtnPwd.setFont(AppLocal.FONT_ARIAL_PLAIN_12);
		jBtnPwd.setText("D\u00e9finir un mot de passe");
		jBtnPwd.setPreferredSize(new java.awt.Dimension(300, 30));
		jBtnPwd.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				jBtnPwdActionPerformed(evt);
			}
		});
		panelAddPWD.add(jBtnPwd);

		panelBody.add(panelAddPWD);

		panelDeletePWD.setPreferredSize(new java.awt.Dimension(600, 35));
		panelDeletePWD.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

		jLabel4.setPreferredSize(new java.awt.Dimension(140, 30));
		panelDeletePWD.add(jLabel4);

		jBtnDeletePwd.setFont(AppLocal.FONT_ARIAL_PLAIN_12);
		jBtnDeletePwd.setText("Supprimer Mot de passe");
		jBtnDeletePwd.setPreferredSize(new java.awt.Dimension(300, 30));
		jBtnDeletePwd.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				jBtnDeletePwdActionPerformed(evt);
			}
		});
		panelDeletePWD.add(jBtnDeletePwd);

		panelBody.add(panelDeletePWD);

		jCheckBoxUnLock.setText("D\ufffdverrouillage caisse");
		jCheckBoxUnLock.setPreferredSize(new java.awt.Dimension(600, 30));
		panelBody.add(jCheckBoxUnLock);

		jCheckBoxLock.setText("Verrouillage caisse");
		jCheckBoxLock.setPreferredSize(new java.awt.Dimension(600, 30));
		jCheckBoxLock.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				jCheckBoxLockActionPerformed(evt);
			}
		});
		panelBody.add(jCheckBoxLock);

		jCheckBoxPromotion.setText("Ajouter promotion");
		jCheckBoxPromotion.setPreferredSize(new java.awt.Dimension(600, 30));
		panelBody.add(jCheckBoxPromotion);

		jCheckBoxCancel.setText("Annulation commande");
		jCheckBoxCancel.setPreferredSize(new java.awt.Dimension(600, 30));
		panelBody.add(jCheckBoxCancel);

		jCheckBoxDrawer.setText("Ouverture tiroir  caisse");
		jCheckBoxDrawer.setPreferredSize(new java.awt.Dimension(600, 30));
		jCheckBoxDrawer.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				jCheckBoxDrawerActionPerformed(evt);
			}
		});
		panelBody.add(jCheckBoxDrawer);

		jCheckBoxTransfert.setText("Transferer Commande");
		jCheckBoxTransfert.setPreferredSize(new java.awt.Dimension(600, 30));
		jCheckBoxTransfert.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				jCheckBoxTransfertActionPerformed(evt);
			}
		});
		panelBody.add(jCheckBoxTransfert);

		jCheckBoxEmailSender.setText("Recevoir les statistiques par email");
		jCheckBoxEmailSender.setPreferredSize(new java.awt.Dimension(600, 30));
		panelBody.add(jCheckBoxEmailSender);

		jCheckBoxProductDiver.setText("Ajouter des produits divers");
		jCheckBoxProductDiver.setPreferredSize(new java.awt.Dimension(600, 30));
		panelBody.add(jCheckBoxProductDiver);

		jPanel1.add(panelBody, java.awt.BorderLayout.CENTER);

		jInfoUser.add(jPanel1, java.awt.BorderLayout.CENTER);

		jPanel5.add(jInfoUser, java.awt.BorderLayout.CENTER);

		jPanelUsers.setMaximumSize(new java.awt.Dimension(275, 600));
		jPanelUsers.setPreferredSize(new java.awt.Dimension(220, 600));
		jPanelUsers.setLayout(new java.awt.BorderLayout());

		userPane.setFont(new java.awt.Font("Arial", 0, 11)); // NOI18N
		userPane.setMinimumSize(new java.awt.Dimension(200, 100));
		userPane.setPreferredSize(new java.awt.Dimension(400, 130));
		userPane.setLayout(new java.awt.BorderLayout());
		userPane.add(userScroll, java.awt.BorderLayout.CENTER);

		jPanelUsers.add(userPane, java.awt.BorderLayout.CENTER);

		jPanel7.setPreferredSize(new java.awt.Dimension(10, 50));
		jPanelUsers.add(jPanel7, java.awt.BorderLayout.PAGE_START);

		jPanel5.add(jPanelUsers, java.awt.BorderLayout.LINE_START);

		add(jPanel5, java.awt.BorderLayout.CENTER);

		jPanelTitle.setBorder(javax.swing.BorderFactory.createMatteBorder(0, 0, 1, 0, new java.awt.Color(0, 0, 0)));
		jPanelTitle.setPreferredSize(new java.awt.Dimension(1238, 50));

		jLabel1.setFont(new java.awt.Font("Tahoma", 1, 14)); // NOI18N
		jLabel1.setText("Gestion des Utilisateurs");
		jLabel1.setPreferredSize(new java.awt.Dimension(200, 30));
		jPanelTitle.add(jLabel1);

		add(jPanelTitle, java.awt.BorderLayout.PAGE_START);
	}// </editor-fold>//GEN-END:initComponents

	/**
	 * Saves the form: an insert when newElement is true, otherwise an update of userCurrent. Both
	 * branches need a non-empty name and a selected role, and both show a notification and reload
	 * the catalog after the database call succeeds.
	 */
	private void jSaveActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jSaveActionPerformed
		if(newElement){
			if(!m_jName.getText().isEmpty() && m_jRole.getSelectedItem() != null) {
				userCurrent=new User();
				// A new user gets a random UUID as its id before addUser, with the logged-in
				// user's id passed as the operator.
				userCurrent.setId(UUID.randomUUID().toString());
				userCurrent.setName(m_jName.getText());
				userCurrent.setPassword(m_sPassword);
				// A null email is stored as an empty string, and any other email is trimmed.
				userCurrent.setEmail(emailText.getText() == null ? "" : emailText.getText().trim());
				RoleInfo role=(RoleInfo) m_jRole.getSelectedItem();
				userCurrent.setRole(role.getID());
				userCurrent.setFingerprint(jFingerPrint.getText());
				listPermission.clear();
				// On insert, the role adds permissions on top of the checkboxes: role "1" gets all
				// eight, and role "2" also gets unlock. Example: a new role "2" user with only
				// Drawer checked is saved with "0" and "1".
				if (jCheckBoxDrawer.isSelected() || "1".equals(role.getID())) {
					listPermission.add(new Permission("0", "Ouverture terroir caisse"));
				}
				if (jCheckBoxUnLock.isSelected() || "1".equals(role.getID()) || "2".equals(role.getID())) {
					listPermission.add(new Permission("1", "Deverrouillage caisse"));
				}
				if (jCheckBoxPromotion.isSelected() || "1".equals(role.getID())) {
					listPermission.add(new Permission("2", "Ajouter promotion"));
				}
				if (jCheckBoxCancel.isSelected() || "1".equals(role.getID())) {
					listPermission.add(new Permission("3", "Annulation commande"));
				}
				if (jCheckBoxTransfert.isSelected() || "1".equals(role.getID())) {
					listPermission.add(new Permission("4", "Transferer commande"));
				}
				if(jCheckBoxEmailSender.isSelected() || "1".equals(role.getID())){
					listPermission.add(new Permission("5", "Recevoir les statistique par email"));
				}
				if(jCheckBoxProductDiver.isSelected() || "1".equals(role.getID())){
					listPermission.add(new Permission("6", "Ajouter Produit Divers"));
				}
				if(jCheckBoxLock.isSelected() || "1".equals(role.getID())){
					listPermission.add(new Permission("7", "Verrouillage caisse"));
				}

				try {
					m_dlUser.addUser(userCurrent, listPermission, m_App.getAppUserView().getUser().getId());
					new NotifyWindow(new JFrame(), NotifyType.SUCCESS_NOTIFICATION, "Utilisateur Ajout\ufffd.", 1500, NPosition.CENTER);
					loadCatalog();
				} catch (BasicException ex) {
					ex.printStackTrace();
					new NotifyWindow(new JFrame(), NotifyType.ERROR_NOTIFICATION, "une erreur est servenu.", 1500, NPosition.CENTER);
				}
			}else{
				new NotifyWindow(new JFrame(), NotifyType.ERROR_NOTIFICATION, "merci de pr\ufffdciser tous les champs.", 1500, NPosition.CENTER);
			}
		}else{
			// On update, the permissions come only from the checkboxes, with no grants by role.
			if(!m_jName.getText().isEmpty() && m_jRole.getSelectedItem() != null) {
				userCurrent.setName(m_jName.getText());
				userCurrent.setPassword(m_sPassword);
				userCurrent.setEmail(emailText.getText() == null ? "" : emailText.getText().trim());
				// Editing one's own record leaves the role unchanged, whatever the combo box
				// shows.
				if(!userCurrent.getId().equals(m_App.getAppUserView().getUser().getId())){
					RoleInfo role=(RoleInfo) m_jRole.getSelectedItem();
					userCurrent.setRole(role.getID());
				}

				// An empty fingerprint field keeps the stored value, so clearing the field does
				// not erase it.
				if(!jFingerPrint.getText().isEmpty()){
					userCurrent.setFingerprint(jFingerPrint.getText());
				}
				listPermission.clear();
				if (jCheckBoxDrawer.isSelected()) {
					listPermission.add(new Permission("0", "Ouverture terroir caisse"));
				}
				if (jCheckBoxUnLock.isSelected()) {
					listPermission.add(new Permission("1", "Deverrouillage caisse"));
				}
				if (jCheckBoxPromotion.isSelected()) {
					listPermission.add(new Permission("2", "Ajouter promotion"));
				}
				if (jCheckBoxCancel.isSelected()) {
					listPermission.add(new Permission("3", "Annulation commande"));
				}
				if (jCheckBoxTransfert.isSelected()) {
					listPermission.add(new Permission("4", "Transferer commande"));
				}
				if(jCheckBoxEmailSender.isSelected()){
					listPermission.add(new Permission("5", "Recevoir les statistique par email"));
				}
				if(jCheckBoxProductDiver.isSelected()){
					listPermission.add(new Permission("6", "Ajouter Produit Divers"));
				}
				if(jCheckBoxLock.isSelected()){
					listPermission.add(new Permission("7", "Verrouillage caisse"));
				}

				try {
					m_dlUser.updateUser(userCurrent, listPermission, m_App.getAppUserView().getUser().getId());
					new NotifyWindow(new JFrame(), NotifyType.SUCCESS_NOTIFICATION, "Utilisateur modifi\ufffd.", 1500, NPosition.CENTER);
					loadCatalog();
				} catch (BasicException ex) {
					new NotifyWindow(new JFrame(), NotifyType.ERROR_NOTIFICATION, "une erreur est servenu.", 1500, NPosition.CENTER);
				}
			}else{
				new NotifyWindow(new JFrame(), NotifyType.ERROR_NOTIFICATION, "merci de pr\ufffdciser tous les champs.", 1500, NPosition.CENTER);
			}
		}
		// Runs after either branch, even if the database call failed. It evicts the cached
		// permissions and user info for that id. After Add, if validation fails, userCurrent is
		// still null and nothing is evicted.
		if(userCurrent != null) {
			String keyCachePermission = SharedMemoryCache.makeKey("PERMISSIONS_USER_", userCurrent.getId());
			SharedMemoryCache.getInstance().remove(keyCachePermission);
			BasicStorage.remove("USER_INFO_" + userCurrent.getId());
		}
	}//GEN-LAST:event_jSaveActionPerformed

	/**
	 * Deletes the selected user after a confirmation dialog. If there is no selection, it only
	 * beeps. A failed delete is only logged, with no notification.
	 */
	private void jDeleteActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jDeleteActionPerformed
		if (userCurrent != null) {
			// Example: with two managers, numManager is 2 and deleting one is allowed; the reload
			// then recounts to 1, and the remaining manager is protected.
			if("1".equals(userCurrent.getRole()) && numManager==1){
				new NotifyWindow(new JFrame(), NotifyType.ERROR_NOTIFICATION, "Vous ne pouvez pas supprimer le dernier manager.", 1500, NPosition.CENTER);
			}else{
				final int dialogButton = JOptionPane.YES_NO_OPTION;
				final int dialogResult = JOptionPane.showConfirmDialog(this.getComponent(), "\ufffdtes-vous s\ufffdr de vouloir supprimer cet utilisateur?", "Suppression", dialogButton);
				if (dialogResult == JOptionPane.YES_OPTION) {
					try {
						m_dlUser.deleteUser(userCurrent.getId());
						// The reload runs before the success notice. userCurrent still holds the
						// deleted id, so loadCatalog falls back to the first user.
						loadCatalog();
						new NotifyWindow(new JFrame(), NotifyType.SUCCESS_NOTIFICATION, "Utilisateur supprim\ufffd.", 1500, NPosition.CENTER);
					} catch (BasicException ex) {
						LogToFile.log("sever", null, ex);
					}
				}
			}
		} else {
			Toolkit.getDefaultToolkit().beep();
		}
	}//GEN-LAST:event_jDeleteActionPerformed

	/**
	 * Clears the form for a new user. Only the Lock checkbox starts checked. The Save, Delete and
	 * Add buttons are not rebuilt, so Delete stays visible but only beeps while userCurrent is
	 * null.
	 */
	private void jAddActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jAddActionPerformed
		newElement=true;
		existElement=false;
		userCurrent=null;
		m_jName.setText("");
		emailText.setText("");
		jFingerPrint.setText("");
		text_dallas="";
		m_jRole.setSelectedItem(null);
		m_sPassword=null;
		listPermission.clear();
		jCheckBoxDrawer.setSelected(false);
		jCheckBoxUnLock.setSelected(false);
		jCheckBoxLock.setSelected(true);
		jCheckBoxPromotion.setSelected(false);
		jCheckBoxCancel.setSelected(false);
		jCheckBoxTransfert.setSelected(false);
		jCheckBoxEmailSender.setSelected(false);
		jCheckBoxProductDiver.setSelected(false);

	}//GEN-LAST:event_jAddActionPerformed

	/**
	 * A null result from the password dialog leaves the pending password as it was. A non-null
	 * result replaces it and marks the dirty manager.
	 */
	private void jBtnPwdActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jBtnPwdActionPerformed
		String sNewPassword = Hashcypher.changePassword(this);
		if (sNewPassword != null) {
			m_sPassword = sNewPassword;
			m_Dirty.setDirty(true);
		}
	}//GEN-LAST:event_jBtnPwdActionPerformed

	/**
	 * Only the pending value is cleared; the stored password changes when Save is pressed, and the
	 * button stays visible.
	 */
	private void jBtnDeletePwdActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jBtnDeletePwdActionPerformed
		m_sPassword=null;
	}//GEN-LAST:event_jBtnDeletePwdActionPerformed

	private void jCheckBoxDrawerActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jCheckBoxDrawerActionPerformed
	}//GEN-LAST:event_jCheckBoxDrawerActionPerformed

	private void jCheckBoxTransfertActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jCheckBoxTransfertActionPerformed
	}//GEN-LAST:event_jCheckBoxTransfertActionPerformed

	/**
	 * Moves focus to the fingerprint field so the next reader input is typed into it.
	 */
	private void jButton1ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jButton1ActionPerformed
		jFingerPrint.requestFocus();
	}//GEN-LAST:event_jButton1ActionPerformed

	private void jCheckBoxLockActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jCheckBoxLockActionPerformed
	}//GEN-LAST:event_jCheckBoxLockActionPerformed

	/**
	 * When the field text ends with the terminator, the field is reset to the last accepted value.
	 * Otherwise the current text becomes the accepted value and focus moves to panelBody, so later
	 * reader input does not add to the field. Example: a field holding an ID followed by Enter
	 * makes that ID text_dallas.
	 */
	private void getFingerPrint() {
		// input ending with the terminator sequence restores the last accepted value
		if (jFingerPrint.getText().endsWith(end_finger_print)) {
			jFingerPrint.setText(text_dallas);
		} else {
			text_dallas = jFingerPrint.getText();
			panelBody.requestFocus();
		}
	}

	// Variables declaration - do not modify//GEN-BEGIN:variables
	private javax.swing.JButton jAdd;
	private javax.swing.JButton jBtnDeletePwd;
	private javax.swing.JButton jBtnPwd;
	private javax.swing.JButton jButton1;
	private javax.swing.JCheckBox jCheckBoxCancel;
	private javax.swing.JCheckBox jCheckBoxDrawer;
	private javax.swing.JCheckBox jCheckBoxEmailSender;
	private javax.swing.JCheckBox jCheckBoxLock;
	private javax.swing.JCheckBox jCheckBoxProductDiver;
	private javax.swing.JCheckBox jCheckBoxPromotion;
	private javax.swing.JCheckBox jCheckBoxTransfert;
	private javax.swing.JCheckBox jCheckBoxUnLock;
	private javax.swing.JButton jDelete;
	private javax.swing.JTextField jFingerPrint;
	private javax.swing.JPanel jInfoUser;
	private javax.swing.JLabel jLabel1;
	private javax.swing.JLabel jLabel17;
	private javax.swing.JLabel jLabel2;
	private javax.swing.JLabel jLabel3;
	private javax.swing.JLabel jLabel4;
	private javax.swing.JLabel jLabel5;
	private javax.swing.JPanel jManage;
	private javax.swing.JPanel jPanel1;
	private javax.swing.JPanel jPanel5;
	private javax.swing.JPanel jPanel7;
	private javax.swing.JPanel jPanel9;
	private javax.swing.JPanel jPanelTitle;
	private javax.swing.JPanel jPanelUsers;
	private javax.swing.JPanel jPersist;
	private javax.swing.JButton jSave;
	private javax.swing.JTextField m_jName;
	private javax.swing.JComboBox<Object> m_jRole;
	private javax.swing.JPanel panelAddPWD;
	private javax.swing.JPanel panelBody;
	private javax.swing.JPanel panelDeletePWD;
	private javax.swing.JPanel panelEmail;
	private javax.swing.JPanel panelFingerPrint;
	private javax.swing.JPanel panelName;
	private javax.swing.JPanel panelRole;
	private javax.swing.JPanel userPane;
	private javax.swing.JScrollPane userScroll;
	// End of variables declaration//GEN-END:variables
	private JLabel emailLabel;
	private JTextField emailText;

}
