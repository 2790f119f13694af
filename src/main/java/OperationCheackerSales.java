import com.telvozo.format.Formats;

import javafx.application.Platform;
import javafx.concurrent.Task;

import org.json.JSONObject;

class OperationCheackerSales extends Task<Void> {

        String  operationId = "";
        String  operationType = "";
        double totalIn = 0.0;
        double totalOut = 0.0;
        double total = 0.0;

    public OperationCheackerSales(String operationId,String operationType){
        this.operationId=operationId;
        this.operationType=operationType;
    }
    @Override
        protected Void call() throws Exception {
        JSONObject op = null;
        boolean bol = true;
        cashDro.test = 1;
        // Poll the CashDro operation status every second until finished or cancelled
        while (bol && !isCancelled()) {
            Thread.sleep(1000);
            op = cashDro.checkOperationStatus(operationId);
            if (op != null) {
                if(operationType.equals("sale")){
                    totalIn = op.getDouble("totalin");
                    totalOut = op.getDouble("totalout");
                    total = op.getDouble("total");
                    if (totalIn<=total){
                        updateProgress(totalIn, total);
                        Platform.runLater(new Runnable() {
                            public void run() {
                                totalIn_label.setText(Formats.CURRENCY.formatValue(totalIn /100));
                                totalRest_label.setText(Formats.CURRENCY.formatValue((total-totalIn ) /100));
                            }
                        });

                    }else{
                        updateProgress(total, total);
                        Platform.runLater(new Runnable() {
                            public void run() {
                                totalIn_label.setText(Formats.CURRENCY.formatValue(totalIn /100));
                                totalRest_label.setText(Formats.CURRENCY.formatValue((total-totalIn ) /100));

                            }
                        });
                    }
                }else if(operationType.equals("payment")){
                    totalIn = op.getDouble("totalin");
                    totalOut = op.getDouble("totalout");
                    total = op.getDouble("total");
                    updateProgress(totalOut, total);
                    Platform.runLater(new Runnable() {
                        public void run() {
                            montant_text.setText(Formats.DOUBLE.formatValue(total / 100));
                            totalIn_label.setText(Formats.CURRENCY.formatValue(total / 100));
                            totalRest_label.setText(Formats.CURRENCY.formatValue((total - totalOut) / 100));
                        }
                    });

                }

                if(op.getString("state").equalsIgnoreCase("F")){
                    break;
                }
            } else {
                continue;
            }
        }
        return null;
    }

        @Override
        protected void updateProgress(double workDone, double max) {
            super.updateProgress(workDone, max);
        }

        @Override
        protected void cancelled() {
            if (cancelType.equals("F")) {
                cashDro.doEndFinish(operationId);
                cashDro.setOperationImported(operationId);
                right_footer_pane.getChildren().clear();
                right_footer_pane.add(loadingCashDro, 0, 0);
                loadingCashDro.setText("L'operation est arr\u0623\u06bet\u0623\u00a9e \u0623\u00a0 "
                        + Formats.CURRENCY.formatValue((totalIn - totalOut) / 100));
                loadingCashDro.setStyle("-fx-text-fill: red ;");
            } else {
                right_footer_pane.getChildren().clear();
                right_footer_pane.add(loadingCashDro, 0, 0);
                loadingCashDro.setText("L'operation est annul\u0623\u00a9e ");
                loadingCashDro.setStyle("-fx-text-fill: red ;");
                cashDro.doEndCancel(operationId);
                cashDro.setOperationImported(operationId);

            }

            if (remaining>0) {
                payButton.setDisable(false);
                montant_text.setText(Formats.DOUBLE.formatValue(remaining));
            }else {
                montant_text.setText(Formats.DOUBLE.formatValue( 0));
            }
            totalRest_label.setText(Formats.DOUBLE.formatValue(remaining));
            totalIn_label.setText(Formats.DOUBLE.formatValue( 0));
            cancelButton.setDisable(true);
            finishButton.setDisable(true);
            super.cancelled();
        }

        @Override
        protected void succeeded() {
            Platform.runLater(new Runnable() {
                public void run() {
                    cancelButton.setDisable(true);
                    finishButton.setDisable(true);
                    right_footer_pane.getChildren().clear();
                    right_footer_pane.add(loadingCashDro, 0, 0);
                    if (remaining>0) {
                        payButton.setDisable(false);
                        montant_text.setText(Formats.DOUBLE.formatValue(remaining));
                    }else {
                        montant_text.setText(Formats.DOUBLE.formatValue(0));
                    }
                    if(operationType.equals("payment")){
                        loadingCashDro.setText("Fin de payement en CashDro");
                    }else {
                        loadingCashDro.setText("Fin d'encaissement en CashDro");
                    }
                    loadingCashDro.setStyle("-fx-text-fill: white ;");
                }
            });
            cashDro.setOperationImported(operationId);
            super.succeeded();
        }
    }
