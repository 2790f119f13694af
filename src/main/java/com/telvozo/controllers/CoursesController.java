/*
 * Runs a pop-up that lists the Course records of one chosen day and lets the user add, edit or
 * delete one, typing the price on an on-screen keypad. One of the init methods stores the stage
 * and the AppView, then initalizer gets DataLogicProduct from the app, wires the table and date
 * picker, and calls loadCourses. loadCourses asks getCourseByDate for the current date and
 * buildLines turns each Course into a CourseView row, in the same order. Selecting a row sets
 * currentCourse by its index into courses and copies its fields into the text fields. valid then
 * updates that course or, with no selection, inserts a new one; both paths reload the table and
 * clear the fields on success.
 */
package com.telvozo.controllers;

import com.telvozo.beans.DateUtils;
import com.telvozo.components.interfaces.RootController;
import com.telvozo.dao.DataLogicProduct;
import com.telvozo.pos.forms.AppView;
import com.telvozo.pos.notify.NPosition;
import com.telvozo.pos.notify.NotifyType;
import com.telvozo.pos.notify.NotifyWindow;
import com.telvozo.pos.ticket.Course;
import com.telvozo.pos.ticket.CourseView;
import com.telvozo.pos.util.LogToFile;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.scene.control.DatePicker;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.scene.text.Text;
import javafx.stage.Stage;
import javafx.util.Callback;

import javax.swing.JFrame;

public class CoursesController implements RootController {
    @FXML
    TableView tableView;
    @FXML
    TableColumn product;
    @FXML
    TableColumn hour;
    @FXML
    TableColumn price;
    @FXML
    TextField text_product;
    @FXML
    DatePicker datePicker;
    @FXML
    TextField text_price;
    private static final SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    /**
     * Only the hour and minute of a course's created date reach the table's hour column, so a
     * course created at 14:05 shows as "14:05".
     */
    private static final SimpleDateFormat timeFormatter = new SimpleDateFormat("HH:mm");
    private AppView app;
    /**
     * The day being listed and the date new or updated courses receive; it starts at
     * DateUtils.getToday() and is replaced by the date picker handler.
     */
    private Date date;
    private DataLogicProduct dlProducts;
    /**
     * The course picked in the table; null means the next valid() adds a new course instead of
     * updating one.
     */
    private Course currentCourse;
    /**
     * Kept in the same order as the table rows, so table row i is courses.get(i).
     */
    private List<Course> courses;
    int row = -1;
    private static double widthPane = 700;
    private Stage stage;

    /**
     * Clearing currentCourse first means a course from the previous list can't be edited after the
     * day changes; if the query throws, courses and the table keep their old contents and the
     * error is only logged.
     */
    private void loadCourses(){
        currentCourse = null;
        try {
            courses = dlProducts.getCourseByDate(date);
            buildLines();
        } catch (Exception ex) {
            LogToFile.log("sever", ex.getMessage(), ex);
        }
    }
    /**
     * String.valueOf prints the stored double, so a price of 3 shows as "3.0" and further keypad
     * digits are appended after that text.
     */
    private void loadCourse() {
        if (currentCourse != null) {
            text_product.setText(currentCourse.getProduct());
            text_price.setText(String.valueOf(currentCourse.getPrice()));
        }
    }
    /**
     * Replaces the whole table content with new rows; each row gets the course's product, unit,
     * price and formatted created time.
     */
    private void buildLines() {
        List<CourseView> items = new ArrayList<>();
        for (Course course : courses) {
            items.add(new CourseView(course.getProduct(), course.getUnit(), course.getPrice(), timeFormatter.format(course.getCreated())));
        }
        ObservableList<CourseView> data =
            FXCollections.observableArrayList(items);
        tableView.setItems(data);
    }

    public void printTicket() {
        if (currentCourse != null) {
        }
    }

    public void closePopUp() {
        stage.close();
    }

    /**
     * Digit keys append with no length or leading-zero limit, so "0" then "5" gives "05", which
     * Double.parseDouble later reads as 5.0.
     */
    public void select0() {
        text_price.setText(text_price.getText() + "0");
    }

    public void select1() {
        text_price.setText(text_price.getText() + "1");
    }

    public void select2() {
        text_price.setText(text_price.getText() + "2");
    }

    public void select3() {
        text_price.setText(text_price.getText() + "3");
    }

    public void select4() {
        text_price.setText(text_price.getText() + "4");
    }

    public void select5() {
        text_price.setText(text_price.getText() + "5");
    }

    public void select6() {
        text_price.setText(text_price.getText() + "6");
    }

    public void select7() {
        text_price.setText(text_price.getText() + "7");
    }

    public void select8() {
        text_price.setText(text_price.getText() + "8");
    }

    public void select9() {
        text_price.setText(text_price.getText() + "9");
    }

    /**
     * A point is added only to non-empty text that has none yet: "" stays "", "12" becomes "12.",
     * "12.5" is unchanged, so keypad input never has two points.
     */
    public void selectPoint() {
        if (text_price.getText().length() >= 1 && !text_price.getText().contains(".")) {
            text_price.setText(text_price.getText() + ".");
        }
    }

    /**
     * Removes the last character; on empty text it does nothing.
     */
    public void selectBack() {
        if (text_price.getText().length() >= 1) {
            text_price.setText(text_price.getText().substring(0, text_price.getText().length() - 1));
        }
    }
    /**
     * Updates the selected course in place: unit is forced to 1.0 and date_validation becomes the
     * listed day, while created is left as it was. A price the keyboard typed that
     * Double.parseDouble rejects lands in the catch, shows the error notice and leaves the fields
     * filled.
     */
    private void validCourse() {
        if (currentCourse != null) {
            if (!text_product.getText().isEmpty() && !text_price.getText().isEmpty()) {
                try {
                    currentCourse.setProduct(text_product.getText());
                    currentCourse.setUnit(1.0);
                    currentCourse.setPrice(Double.parseDouble(text_price.getText().isEmpty() ? "0" : text_price.getText()));
                    currentCourse.setDate_validation(date);
                    dlProducts.updateCource(currentCourse);
                    // loadCourses and intialize empty the fields, which valid() reads as the sign
                    // that saving worked.
                    loadCourses();
                    intialize();
                    new NotifyWindow(new JFrame(), NotifyType.SUCCESS_NOTIFICATION, "Produit enregistré", 1500, NPosition.BOTTOM_RIGHT);
                } catch (Exception ex) {
                    LogToFile.log("sever", ex.getMessage(), ex);
                    new NotifyWindow(new JFrame(), NotifyType.ERROR_NOTIFICATION, "Produit non enregistré", 1500, NPosition.BOTTOM_RIGHT);
                }
            } else {
                new NotifyWindow(new JFrame(), NotifyType.DEFAULT_NOTIFICATION, "Merci de saisir le nom du produit et le prix", 1500, NPosition.BOTTOM_RIGHT);
            }
        }
    }

    /**
     * Inserts a new course owned by the app's current user, with unit 1.0 and both created and
     * date_validation set to the listed day.
     */
    public void addCourse() {
        if (!text_product.getText().isEmpty() && !text_price.getText().isEmpty()) {
            try {
                // When the picker shows today, date is taken again from DateUtils.getToday()
                // instead of the value set by the picker handler; other days keep that handler's
                // value.
                if (LocalDate.now().equals(datePicker.getValue())) {
                    date = DateUtils.getToday();
                }
                Course course = new Course();
                course.setProduct(text_product.getText());
                course.setUser(app.getAppUserView().getUser().getUserInfo());
                course.setUnit(1.0);
                course.setCreated(date);
                course.setPrice(Double.parseDouble(text_price.getText().isEmpty() ? "0" : text_price.getText()));
                course.setDate_validation(date);
                dlProducts.addCource(course);
                loadCourses();
                intialize();
                new NotifyWindow(new JFrame(), NotifyType.SUCCESS_NOTIFICATION, "Produit ajouté", 1500, NPosition.BOTTOM_RIGHT);
            } catch (Exception ex) {
                LogToFile.log("sever", ex.getMessage(), ex);
                new NotifyWindow(new JFrame(), NotifyType.ERROR_NOTIFICATION, "Produit non enregistré", 1500, NPosition.BOTTOM_RIGHT);
            }
        } else {
            new NotifyWindow(new JFrame(), NotifyType.DEFAULT_NOTIFICATION, "Merci de saisir le nom du produit et le prix", 1500, NPosition.BOTTOM_RIGHT);
        }
    }
    /**
     * Chooses update or insert from currentCourse; validCourse and addCourse report their own
     * outcome through notifications.
     */
    public void valid() {
        if (currentCourse != null) {
            validCourse();
        } else {
            addCourse();
        }
        // a saved product empties the fields: on a warning or an error the pop-up stays open
        if (text_product.getText().isEmpty() && text_price.getText().isEmpty()) {
            stage.close();
        }
    }
    /**
     * Also drops the selection, so the next valid() inserts a new course.
     */
    public void intialize() {
        currentCourse = null;
        text_product.setText("");
        text_price.setText("");
    }
    /**
     * Does nothing without a selection; if deleting fails the error is only logged and the fields
     * keep the course's values.
     */
    public void deleteCourse() {
        if (currentCourse != null) {
            try {
                dlProducts.deleteCource(currentCourse);
                loadCourses();
                intialize();
                new NotifyWindow(new JFrame(), NotifyType.SUCCESS_NOTIFICATION, "Produit supprimé", 1500, NPosition.BOTTOM_RIGHT);
            } catch (Exception ex) {
                LogToFile.log("sever", ex.getMessage(), ex);
            }
        }
    }
    /**
     * Needs app to be set beforehand, because dlProducts comes from app.getBean; courses starts as
     * an empty list until the first loadCourses fills it.
     */
    private void initalizer() {

        text_product.setPromptText("Nom produit");
        text_price.setPromptText("Prix");
        datePicker.getProperties().put("vkType", 4);
        text_price.getProperties().put("vkType", 4);
        dlProducts = (DataLogicProduct) app.getBean("com.telvozo.dao.DataLogicProduct");
        courses = new ArrayList<>();
        tableView.setFixedCellSize(40);
        // A selected index of -1, seen when the table items are replaced, is skipped; any other
        // index is looked up in courses, which matches row order because buildLines keeps it.
        tableView.getSelectionModel().selectedItemProperty().addListener(new ChangeListener() {
            @Override
            public void changed(ObservableValue observableValue, Object oldValue, Object newValue) {
                if (tableView.getSelectionModel().getSelectedIndex() != -1) {
                    int row = tableView.getSelectionModel().getSelectedIndex();
                    if (row != -1) {
                        currentCourse = courses.get(row);
                        loadCourse();
                    }
                }
            }
        });
        // The date field and the picker both start on today, so the first loadCourses lists
        // today's courses.
        date = DateUtils.getToday();

        datePicker.setShowWeekNumbers(false);
        datePicker.setValue(LocalDate.now());
        // Picking a day converts it with pos.util.DateUtils.asDate and reloads; loadCourses drops
        // the selection but the text fields keep whatever they held.
        datePicker.setOnAction(new EventHandler<ActionEvent>() {
            @Override
            public void handle(ActionEvent event) {
                LocalDate datePickerValue = datePicker.getValue();
                date = com.telvozo.pos.util.DateUtils.asDate(datePickerValue);
                loadCourses();
            }
        });
                //the adapter to wrap the columns

        Callback<TableColumn<CourseView, String>, TableCell<CourseView, String>> cellFactoryProduct
            = new Callback<TableColumn<CourseView, String>, TableCell<CourseView, String>>() {
                // Shows each string value as a Text whose wrapping width follows the column width
                // minus 35 pixels, so long product names wrap instead of being cut.
                @Override
                public TableCell call(final TableColumn<CourseView, String> param) {
                    final TableCell<CourseView, String> cell = new TableCell<CourseView, String>() {

                        @Override
                        public void updateItem(String item, boolean empty) {
                            super.updateItem(item, empty);
                            if (item != null && !empty) {
                                Text text = new Text(item);
                                text.setStyle("-fx-padding: 5px 30px 5px 5px;"
                                    + "-fx-text-alignment:center;");
                                text.wrappingWidthProperty().bind(getTableColumn().widthProperty().subtract(35));
                                setGraphic(text);
                            } else {
                                setGraphic(null);
                            }
                        }
                    };

                    return cell;
                }
            };
        // Same layout for the Double price values, printed with Double.toString, so 2 shows as
        // "2.0".
        Callback<TableColumn<CourseView, Double>, TableCell<CourseView, Double>> cellFactoryUnit
            = new Callback<TableColumn<CourseView, Double>, TableCell<CourseView, Double>>() {
                @Override
                public TableCell call(final TableColumn<CourseView, Double> param) {
                    final TableCell<CourseView, Double> cell = new TableCell<CourseView, Double>() {

                        @Override
                        public void updateItem(Double item, boolean empty) {
                            super.updateItem(item, empty);
                            if (item != null && !empty) {
                                Text text = new Text(item.toString());
                                text.setStyle("-fx-padding: 5px 30px 5px 5px;"
                                    + "-fx-text-alignment:center;");
                                text.wrappingWidthProperty().bind(getTableColumn().widthProperty().subtract(35));
                                setGraphic(text);
                            } else {
                                setGraphic(null);
                            }
                        }
                    };

                    return cell;
                }
            };

        // The hour column reuses the product factory because both hold strings.
        product.setCellFactory(cellFactoryProduct);
        hour.setCellFactory(cellFactoryProduct);

        price.setCellFactory(cellFactoryUnit);

        // PropertyValueFactory reads the CourseView properties named product, hour and price.
        product.setCellValueFactory(new PropertyValueFactory<>("product"));
        hour.setCellValueFactory(new PropertyValueFactory<>("hour"));

        price.setCellValueFactory(new PropertyValueFactory<>("price"));

        loadCourses();
    }

    /**
     * Sets only the stage, so app must already hold an AppView for initalizer to reach getBean.
     */
    @Override
    public void init(Stage mStage) {
        stage = mStage;
        initalizer();
    }

    /**
     * An object that is not an AppView leaves app unchanged.
     */
    @Override
    public void init(Stage mStage, Object object) {
        stage = mStage;
        if (object instanceof AppView) {
            app = (AppView) object;
        }
        initalizer();
    }

    /**
     * A null array is tolerated; if several AppView objects are passed, the last one is kept.
     */
    @Override
    public void init(Stage mStage, Object... objects) {
        stage = mStage;
        if (objects != null) {
            for (Object object : objects) {
                if (object instanceof AppView) {
                    app = (AppView) object;
                }
            }
        }
        initalizer();
    }

}
