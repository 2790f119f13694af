/*
 * Builds one row of a JavaFX basket list as an HBox, in one of three forms. The ticket-line
 * constructor puts a header (name, price, delete button) in the first row of a GridPane. Beneath
 * it, it stacks rows for the serving place and time, removed ingredients, supplements and
 * component items. The other two constructors build a single discount row with a price prefixed by
 * a minus sign. Every preferred width is a fraction of the width passed in, and the getters expose
 * the button, line and index so a caller can react to the button.
 */
package com.telvozo.components;

import com.telvozo.format.Formats;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.ticket.ItemOrderInfo;
import com.telvozo.pos.ticket.OptionItemOrder;
import com.telvozo.pos.ticket.ProductTicket;
import com.telvozo.pos.ticket.TicketLineInfo;

import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.HBox;

/**
 * A node in the scene graph, so it is built and shown on the JavaFX application thread like any
 * other control.
 */
public class HBoxCell extends HBox {

    /**
     * Set only by the two ticket-line constructors; the (String, String, double) constructor
     * leaves it null and indexLine at 0.
     */
    TicketLineInfo line;
    int indexLine;
    Label label = new Label();
    Label labelPrice = new Label();
    Button button = new Button();
    /**
     * Header rows split it 0.60/0.30/0.10 between name, price and button; sub-rows split it
     * 0.60/0.40 or give one label the full width.
     */
    private double maxWidth;
    /**
     * Holds the header row; pane stacks rows top to bottom in column 0.
     */
    private HBox hboxProduit = new HBox();
    private GridPane pane = new GridPane();
    boolean discount;
    boolean disocuntOrder;

    /**
     * With displayQuantity false, each supplement is repeated once per unit; with it true, one row
     * shows the summed quantity. typeOrder is compared with the line's serving place, and its
     * value "En Livraison" suppresses the serving row.
     */
    public HBoxCell(TicketLineInfo line, int index, boolean displayQuantity, double width, String typeOrder) {

        // Set this cell's attributes
        maxWidth = width;
        
        hboxProduit = new HBox();
        pane = new GridPane();
        this.line = line;
        this.indexLine = index;

        pane.setVgap(2);
        pane.setHgap(2);

        // These lines show only the getNextRetourn text and a delete button at 90/10 of the width,
        // added straight to this HBox with no GridPane.
        if (line.isNext()) {
            label.setText(line.getNextRetourn());
            label.setPrefWidth(maxWidth * 0.90);
            button.setPrefWidth(maxWidth * 0.10);
            button.setText("X");
            button.getStyleClass().add("btn_delete_list");
            getChildren().addAll(label, button);
        } else {
            // The size is appended when present, so a name "Pizza" with size "L" reads "Pizza -
            // L".
            String name_product = line.printPanier();
            if(line.getSizeProduct() != null){
                name_product += " - "+line.getSizeProduct();
            }
            label.setWrapText(true);
            label.getStyleClass().add("align-left");
            label.setText(name_product);

            labelPrice.setText(line.printValueProduct());

            label.setPrefWidth(maxWidth * 0.60);
            labelPrice.setPrefWidth(maxWidth * 0.30);

            button.setText("X");
            button.setPrefWidth(maxWidth * 0.10);
            button.getStyleClass().add("btn_delete_list");

            // Once some units are paid the X button is left out of the header.
            if (line.getUnits_paid() != 0) {
                getChildren().addAll(label);
                hboxProduit.getChildren().addAll(label, labelPrice);
            } else {
                hboxProduit.getChildren().addAll(label, labelPrice, button);
            }

            hboxProduit.setMaxWidth(Double.MAX_VALUE);
            pane.add(hboxProduit, 0, 0);

            // Next free GridPane row; row 0 is the header, and every sub-row added below takes row
            // i and increments it, so rows appear in the order they are built.
            int i = 1;

            // *****  Type de consomation du panier ****
            
            if(!typeOrder.equals("En Livraison")){
                // A row appears when the line's place differs from typeOrder or its time is
                // "later"; with place "P" and time "later" the text is "P - " followed by
                // AppLocal.text_later and " -".
                if( (line.getPlace_served() != null && !line.getPlace_served().equals(typeOrder)) ||
                        (line.getTime_served() != null && line.getTime_served().equals("later"))){
                    String typeLine = "";
                    if(line.getPlace_served() != null && !line.getPlace_served().equals(typeOrder)){
                        typeLine = line.getPlace_served()+" ";
                    }
                    if(line.getTime_served() != null && line.getTime_served().equals("later")){
                        typeLine += "- "+AppLocal.text_later+" -";
                    }
                    HBox hboxTypeLine = new HBox();
                    Label labelType = new Label(typeLine);
                    labelType.setPrefWidth(maxWidth);
                    hboxTypeLine.getChildren().addAll(labelType);
                    pane.add(hboxTypeLine, 0, i);
                    i++;
                }
            }
            
                
            // *****  INGREDIENTS ****
            for (ItemOrderInfo ingredient : line.getListIngredients()) {
                // An idProduct of -1 marks an ingredient removed from the line itself rather than
                // from one of its component items.
                if (ingredient.getIdProduct() == -1) {
                    HBox hboxIngredient = new HBox();
                    Label labelIngredient = new Label(" sans " + ingredient.getNameSupplement());
                    labelIngredient.setPrefWidth(maxWidth);
                    hboxIngredient.getChildren().addAll(labelIngredient);
                    pane.add(hboxIngredient, 0, i);
                    i++;
                }
            }

            // *****  SUPPLEMENT DU PANIER ****
            for (OptionItemOrder supplement : line.getListSupplements()) {
                // Only supplements tied to the line itself (idProduct -1) are listed here;
                // item-level ones are matched inside the item loop below.
                if (supplement.getIdProduct() == -1) {
                    if (!displayQuantity) {
                        // The stored price covers all units, so each repeated row shows price
                        // divided by the count; price 3.0 with 3 units gives three rows of 1.00.
                        // With a count of 0 the loop body never runs.
                        for (int j = 0; j < supplement.getNumberOption(); j++) {
                            HBox hboxOption = new HBox();
                            Label labelOption = new Label(supplement.getNameSupplement());
                            labelOption.setPrefWidth(maxWidth * 0.60);
                            Label labelPriceOption = new Label(printPrice(supplement.getPrice() / supplement.getNumberOption()));
                            labelPriceOption.setPrefWidth(maxWidth * 0.40);
                            hboxOption.getChildren().addAll(labelOption, labelPriceOption);
                            pane.add(hboxOption, 0, i);
                            i++;
                        }
                        continue;
                    } else {
                        HBox hboxOption = new HBox();
                        Label labelOption = new Label();
                        labelOption.setPrefWidth(maxWidth * 0.60);
                        Label labelPriceOption = new Label();
                        labelPriceOption.setPrefWidth(maxWidth * 0.40);
                        // Quantity is multiply times count while the price is the stored total
                        // times multiply; multiply 2, count 3, price 3.0 gives "+6 name" and 6.00.
                        if (supplement.getNumberOption() > 1) {
                            labelOption.setText("+" + printQuantity(line.getMultiply() * supplement.getNumberOption()) + " " + supplement.getNameSupplement());
                            labelPriceOption.setText(printPrice(supplement.getPrice() * line.getMultiply()));
                        } else if(line.getMultiply() > 1){
                            labelOption.setText("+" + printQuantity(line.getMultiply()) + " " + supplement.getNameSupplement());
                            labelPriceOption.setText(printPrice(supplement.getPrice() * line.getMultiply()));
                        }else{
                            labelOption.setText("+" +supplement.getNameSupplement());
                            labelPriceOption.setText(printPrice(supplement.getPrice()));
                        }

                        hboxOption.getChildren().addAll(labelOption, labelPriceOption);
                        pane.add(hboxOption, 0, i);
                        i++;
                    }
                }
            }

            // *****  ITEMS PRODUIT DU PANIER ****
            for (ProductTicket item : line.getListProducts()) {

                // One row per component item; a quantity prefix is added only when the line's
                // multiply exceeds 1, and the price always comes from the item's own printPrice.
                HBox hboxItem = new HBox();
                Label labelItem = new Label();
                labelItem.setPrefWidth(maxWidth * 0.60);
                Label labelPriceItem = new Label();
                labelPriceItem.setPrefWidth(maxWidth * 0.40);
                if(line.getMultiply() > 1){
                    labelItem.setText(" " + printQuantity(line.getMultiply()) + " " + item.getNameProduct());
                    labelPriceItem.setText(item.printPrice());
                }else{
                     labelItem.setText(" " + item.getNameProduct());
                    labelPriceItem.setText(item.printPrice());
                }
                hboxItem.getChildren().addAll(labelItem, labelPriceItem);
                pane.add(hboxItem, 0, i);
                i++;

                // *****  SUPPLEMENT DU ITEM ****
                for (OptionItemOrder supplement : line.getListSupplements()) {
                    // A supplement belongs to this item only when idProduct, idCarte and
                    // index_carte all match, so the same product can appear twice on a menu with
                    // separate supplements.
                    if (supplement.getIdProduct() == item.getIdProduct() && supplement.getIdCarte() == item.getIdCarte() && supplement.getIndex_carte() == item.getIndex_carte()) {
                        if (!displayQuantity) {
                            // Each unit gets its own row showing the supplement's printPrice.
                            for (int j = 0; j < supplement.getNumberOption(); j++) {
                                HBox hboxOptionItem = new HBox();
                                Label labelOption = new Label(" +" + supplement.getNameSupplement());
                                labelOption.setPrefWidth(maxWidth * 0.60);
                                Label labelPriceOption = new Label(supplement.printPrice());
                                labelPriceOption.setPrefWidth(maxWidth * 0.40);
                                hboxOptionItem.getChildren().addAll(labelOption, labelPriceOption);
                                pane.add(hboxOptionItem, 0, i);
                                i++;
                            }
                            continue;
                        } else {
                            HBox hboxOption = new HBox();
                            Label labelOption = new Label();
                            labelOption.setPrefWidth(maxWidth * 0.60);
                            Label labelPriceOption = new Label();
                            labelPriceOption.setPrefWidth(maxWidth * 0.40);
                            // Here the price is stored per unit, so it is multiplied by both
                            // multiply and count; multiply 2, count 3, price 0.5 gives " +6 name"
                            // and 3.00.
                            if (supplement.getNumberOption() > 1) {
                                labelOption.setText(" +" + printQuantity(line.getMultiply() * supplement.getNumberOption()) + " " + supplement.getNameSupplement());
                                labelPriceOption.setText(printPrice(supplement.getPrice() * line.getMultiply() * supplement.getNumberOption()));
                            }
                            else if(line.getMultiply() > 1){
                                labelOption.setText(" +" + printQuantity(line.getMultiply()) + " " + supplement.getNameSupplement());
                                labelPriceOption.setText(printPrice(supplement.getPrice() * line.getMultiply()));
                            }else{
                                labelOption.setText(" +" + supplement.getNameSupplement());
                                labelPriceOption.setText(printPrice(supplement.getPrice()));
                            }

                            hboxOption.getChildren().addAll(labelOption, labelPriceOption);
                            pane.add(hboxOption, 0, i);
                            i++;
                        }

                    }
                }

                // *****  INGREDIENTS DU ITEM ****
                for (ItemOrderInfo ingredient : line.getListIngredients()) {
                    // Removed ingredients are matched to the item with the same three keys as the
                    // supplements.
                    if (ingredient.getIdProduct() == item.getIdProduct() && ingredient.getIdCarte() == item.getIdCarte() && ingredient.getIndex_carte() == item.getIndex_carte()) {
                         HBox hboxIngredient = new HBox();
                    Label labelIngredient = new Label(" sans " + ingredient.getNameSupplement());
                    labelIngredient.setPrefWidth(maxWidth);
                    hboxIngredient.getChildren().addAll(labelIngredient);
                    pane.add(hboxIngredient, 0, i);
                    i++;
                    }
                }

            }

            // The pane is attached only after all rows are stacked, as the last child of this
            // HBox.
            pane.setMaxWidth(Double.MAX_VALUE);
            getChildren().add(pane);
        }
    }

    // *****  CONSTRUCTEUR réservé pour les discount (libellé et prix) ****
    public HBoxCell(String labelText, String price, double width) {
        // Builds a discount row from text the caller has already formatted; line stays null, so
        // getLine returns null for these rows.
        maxWidth = width;
        hboxProduit = new HBox();
        pane = new GridPane();
        label.setText(labelText);
        // The minus sign is added here, so price should arrive without one.
        labelPrice.setText("-" + price);
        label.setPrefWidth(maxWidth * 0.60);
        labelPrice.setPrefWidth(maxWidth * 0.30);
        button.setText("X");
        button.setPrefWidth(maxWidth * 0.10);
        button.getStyleClass().add("btn_delete_list");
        hboxProduit.getChildren().addAll(label, labelPrice, button);
        hboxProduit.setMaxWidth(Double.MAX_VALUE);
        pane.add(hboxProduit, 0, 0);
        getChildren().add(pane);
    }

    // *****  CONSTRUCTEUR réservé pour les discount ****
    public HBoxCell(TicketLineInfo line, int index, double width) {

        // Builds a discount row from a ticket line, keeping its line and index for the getters.
        maxWidth = width;
        this.line = line;
        this.indexLine = index;
        hboxProduit = new HBox();
        pane = new GridPane();
        String name = "";
        // A custom label wins; otherwise 100 gives "Offert", and any other value is cast to int,
        // so 12.5 shows as "promotion 12%".
        if (line.getLabelDiscount() != null) {
            name = line.getLabelDiscount();
        } else if (line.getValueDiscount() == 100.0) {
            name = "Offert";
        } else {
            name = "promotion " + (int) line.getValueDiscount() + "%";
        }
        label.setText(" " + name);
        // The discount amount is formatted with the currency format and shown negative.
        labelPrice.setText("-" + Formats.CURRENCY.formatValue(line.getDiscount()));
        label.setPrefWidth(maxWidth * 0.60);
        labelPrice.setPrefWidth(maxWidth * 0.30);
        button.setText("X");
        button.setPrefWidth(maxWidth * 0.10);
        button.getStyleClass().add("btn_delete_list");
        hboxProduit.getChildren().addAll(label, labelPrice, button);
        hboxProduit.setMaxWidth(Double.MAX_VALUE);
        pane.add(hboxProduit, 0, 0);
        getChildren().add(pane);
    }

    public Button getButton() {
        return button;
    }

    public TicketLineInfo getLine() {
        return line;
    }

    /**
     * @return the indexLine
     */
    public int getIndex() {
        return indexLine;
    }

    /**
     * A zero price yields an empty string, so free options show no price column text.
     */
    public String printPrice(double price) {
        if (price != 0.0) {
            return Formats.CURRENCY.formatValue(price);
        } else {
            return "";
        }
    }

    /**
     * Whole values use the integer format and others the decimal format, so 2.0 prints without
     * decimals while 1.5 keeps them.
     */
    public String printQuantity(double multiply) {
        if (multiply == Math.round(multiply)) {
            return Formats.INT.formatValue(multiply);
        } else {
            return Formats.DOUBLE.formatValue(multiply);
        }
    }

    @Override
    public String toString() {
        return super.toString();
    }

}
