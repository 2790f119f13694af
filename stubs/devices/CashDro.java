/*
 * Stand-in for the client of a CashDro cash machine (a device): an operation of
 * "sale" (cash in) or "payment" (cash out) advances by 5.00 at each poll of its
 * status until its total, then its state is "F" (finished). Amounts in cents.
 */
package devices;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

public class CashDro {

    private static final int STEP = 500;

    public int test;
    private final Map<String, JSONObject> operations = new ConcurrentHashMap<>();

    public CashDro(String url) {
    }

    /**
     * Starts an operation for that amount; its id.
     */
    public String startOperation(String type, long totalCents) {
        String id = UUID.randomUUID().toString();
        operations.put(id, new JSONObject().put("type", type).put("total", totalCents).put("totalin", 0)
                .put("totalout", 0).put("state", "I").put("imported", false));
        return id;
    }

    public JSONObject checkOperationStatus(String operationId) {
        JSONObject op = operations.get(operationId);
        if (op == null) {
            return null;
        }
        synchronized (op) {
            if ("I".equals(op.getString("state"))) {
                String key = "sale".equals(op.getString("type")) ? "totalin" : "totalout";
                long done = Math.min(op.getLong("total"), op.getLong(key) + STEP);
                op.put(key, done);
                if (done == op.getLong("total")) {
                    op.put("state", "F");
                }
            }
            return new JSONObject(op.toString());
        }
    }

    /**
     * Ends the operation, keeping what was inserted.
     */
    public void doEndFinish(String operationId) {
        operations.get(operationId).put("state", "F");
    }

    /**
     * Cancels the operation: what was inserted is given back.
     */
    public void doEndCancel(String operationId) {
        operations.get(operationId).put("state", "C").put("totalout", operations.get(operationId).getLong("totalin"));
    }

    public void setOperationImported(String operationId) {
        operations.get(operationId).put("imported", true);
    }
}
