// Stand-in for the utility's SOAP web service and its billing service, which can't be had here:
// a small server on the JDK's HTTP server that answers both from the data file stubs/service/data.txt.
package utilitystub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

public class UtilityServiceStub
{
    static final String[] CONSUMER_KEYS = {"CON_ID", "CFNAME", "ADDRESS", "TELE_NO1", "DIV_NAME", "SUB_DIV_NAME", "SEC_NAME",
            "TARIFF_ID", "PHASE", "METER_NO", "SUB_DIV_ID", "SECTION_ID", "DIV_ID"};
    /** The fields that every submitted form carries with a value; CON_ID and METER_SLNO may be blank. */
    static final String[] FORM_FIELDS = {"U_TYPE", "RAPDRP_FLAG", "IDATE", "STF_ID", "LAT", "LONGI", "F_NAME", "ADDRESS",
            "DIV_ID", "SUB_DIV_ID", "SECTION_ID", "base64PHOTO_1", "base64PHOTO_2", "MOBILE_NO"};

    /** The inspections recorded so far, each the fields of one InsertInspectionDtls request. */
    public static final List<Map<String, String>> inspections = Collections.synchronizedList(new ArrayList<Map<String, String>>());

    private final List<String[]> records = new ArrayList<>();

    UtilityServiceStub(String dataFile) throws IOException {
        for (String line : Files.readAllLines(Paths.get(dataFile), StandardCharsets.UTF_8)) {
            if (!line.trim().isEmpty() && !line.startsWith("#")) records.add(line.split("\\|", -1));
        }
    }

    /** Starts the stand-in on localhost; port 0 takes a free one. */
    public static HttpServer start(int port, String dataFile) throws IOException {
        final UtilityServiceStub stub = new UtilityServiceStub(dataFile);
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> {
            try {
                stub.handle(exchange);
            } catch (Exception e) {
                e.printStackTrace();
                reply(exchange, 500, "text/plain", String.valueOf(e));
            }
        });
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        HttpServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8089, args.length > 1 ? args[1] : "stubs/service/data.txt");
        String base = "http://localhost:" + server.getAddress().getPort();
        System.out.println("Service stand-in at " + base + "; point the app at it with -Dstf.serviceUrl=" + base
                + "/WebService/WebServiceGIS.asmx -Dstf.billingNorth=" + base + " -Dstf.billingSouth=" + base);
    }

    void handle(HttpExchange exchange) throws Exception {
        if (exchange.getRequestURI().getPath().endsWith("/GetBillDetailsJson")) {
            reply(exchange, 200, "application/json; charset=utf-8", billDetails(query(exchange.getRequestURI().getRawQuery())).toString());
            return;
        }
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        Element body = (Element) factory.newDocumentBuilder().parse(exchange.getRequestBody())
                .getElementsByTagNameNS("http://schemas.xmlsoap.org/soap/envelope/", "Body").item(0);
        Element operation = firstElement(body);
        Map<String, String> request = new LinkedHashMap<>();
        for (Node node = operation.getFirstChild(); node != null; node = node.getNextSibling()) {
            if (node.getNodeType() == Node.ELEMENT_NODE) request.put(node.getLocalName(), node.getTextContent());
        }
        String name = operation.getLocalName();
        String result = answer(name, request);
        String envelope = "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>";
        if (result == null) {
            reply(exchange, 500, "text/xml; charset=utf-8", envelope + "<soap:Fault><faultcode>soap:Client</faultcode><faultstring>Unknown operation "
                    + escape(name) + "</faultstring></soap:Fault></soap:Body></soap:Envelope>");
        } else {
            reply(exchange, 200, "text/xml; charset=utf-8", envelope + "<" + name + "Response xmlns=\"" + operation.getNamespaceURI() + "\"><"
                    + name + "Result>" + escape(result) + "</" + name + "Result></" + name + "Response></soap:Body></soap:Envelope>");
        }
    }

    /** The result text of one SOAP operation, or null for an unknown operation. */
    String answer(String operation, Map<String, String> request) {
        switch (operation) {
            case "ValidateLogin":
                return validateLogin(request.get("uid"), request.get("pass"), request.get("imei"));
            case "GetAllDivision":
                return list("division", "NONRAPDRP", null, "DIV_ID", "DIV_NAME");
            case "GetRAPDRPDivision":
                return list("division", "RAPDRP", null, "DIV_ID", "DIV_NAME");
            case "GetSubDivision":
                return list("subdivision", "NONRAPDRP", request.get("Div"), "SUB_DIV_ID", "SUB_DIV_NAME");
            case "GetRAPDRPSubDivision":
                return list("subdivision", "RAPDRP", request.get("RDiv"), "SUB_DIV_ID", "SUB_DIV_NAME");
            case "GetSection":
                return list("section", "NONRAPDRP", request.get("SubDiv"), "SECTION_ID", "SEC_NAME");
            case "GetRAPDRPSection":
                return list("section", "RAPDRP", request.get("RSubDiv"), "SECTION_ID", "SEC_NAME");
            case "GetConsumerDtls":
                return consumer(request.get("ConId"));
            case "InsertInspectionDtls":
                return insertInspection(request);
            default:
                return null;
        }
    }

    String validateLogin(String uid, String pass, String imei) {
        for (String[] user : records("user")) {
            if (!user[1].equals(uid)) continue;
            if (!user[2].equals(pass)) return "Invalid password for user " + uid + ".";
            if (!user[3].equals(imei)) return "This device (IMEI " + imei + ") is not registered for user " + uid + ".";
            return "SUCCESS:" + user[4];
        }
        return "Unknown user " + uid + ".";
    }

    /** The regions of one kind and area type, under the given parent code (divisions have none). */
    String list(String kind, String areaType, String parentCode, String codeKey, String nameKey) {
        JSONArray array = new JSONArray();
        for (String[] region : records(kind)) {
            boolean isDivision = kind.equals("division");
            if (!region[1].equals(areaType) || (!isDivision && !region[2].equals(parentCode))) continue;
            Map<String, String> row = new LinkedHashMap<>();
            row.put(codeKey, region[isDivision ? 2 : 3]);
            row.put(nameKey, region[isDivision ? 3 : 4]);
            array.put(new JSONObject(row));
        }
        return array.toString();
    }

    String consumer(String conId) {
        JSONArray array = new JSONArray();
        for (String[] consumer : records("consumer")) {
            if (!consumer[1].equals(conId)) continue;
            Map<String, String> row = new LinkedHashMap<>();
            for (int i = 0; i < CONSUMER_KEYS.length; i++) row.put(CONSUMER_KEYS[i], consumer[i + 1]);
            array.put(new JSONObject(row));
        }
        return array.toString();
    }

    String insertInspection(Map<String, String> form) {
        if (!form.containsKey("CON_ID")) return "Missing field CON_ID.";
        for (String field : FORM_FIELDS) {
            if (form.get(field) == null || form.get(field).trim().isEmpty()) return "Missing field " + field + ".";
        }
        if (records("user").stream().noneMatch(user -> user[1].equals(form.get("STF_ID")))) {
            return "Unknown inspector " + form.get("STF_ID") + ".";
        }
        inspections.add(form);
        System.out.println("Inspection recorded: " + form.keySet().stream()
                .filter(key -> !key.startsWith("base64")).map(key -> key + "=" + form.get(key)).reduce((a, b) -> a + ", " + b).orElse(""));
        return "SUCCESS";
    }

    JSONObject billDetails(Map<String, String> query) throws Exception {
        JSONObject answer = new JSONObject();
        for (String key : new String[]{"ErrorMessage", "ConsumerName", "Address", "BillMonth", "AmountBeforeDueDate"}) answer.put(key, "");
        String merchant = query.get("strMerchantCode");
        if (records("merchant").stream().noneMatch(m -> m[1].equals(merchant) && m[2].equals(query.get("strMerchantPassword")))) {
            return answer.put("ErrorMessage", "Failure: invalid merchant code or password");
        }
        for (String[] bill : records("bill")) {
            if (bill[1].equals(query.get("strCANumber")) && bill[2].equals(merchant)) {
                return answer.put("ConsumerName", bill[3]).put("Address", bill[4]).put("BillMonth", bill[5]).put("AmountBeforeDueDate", bill[6]);
            }
        }
        return answer.put("ErrorMessage", "Failure: CA number " + query.get("strCANumber") + " not found");
    }

    private List<String[]> records(String kind) {
        List<String[]> found = new ArrayList<>();
        for (String[] record : records) if (record[0].equals(kind)) found.add(record);
        return found;
    }

    private static Map<String, String> query(String rawQuery) throws IOException {
        Map<String, String> query = new HashMap<>();
        if (rawQuery == null) return query;
        for (String pair : rawQuery.split("&")) {
            String[] keyValue = Arrays.copyOf(pair.split("=", 2), 2);
            query.put(URLDecoder.decode(keyValue[0], "UTF-8"), keyValue[1] == null ? "" : URLDecoder.decode(keyValue[1], "UTF-8"));
        }
        return query;
    }

    private static Element firstElement(Node parent) {
        for (Node node = parent.getFirstChild(); node != null; node = node.getNextSibling()) {
            if (node.getNodeType() == Node.ELEMENT_NODE) return (Element) node;
        }
        throw new IllegalArgumentException("SOAP Body without an operation");
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static void reply(HttpExchange exchange, int status, String contentType, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
