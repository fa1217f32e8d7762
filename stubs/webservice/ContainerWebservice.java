/*
 * Stand-in for the container webservice that the app talks SOAP 1.1 to, which cannot be had here.
 * Plain JDK (its HTTP server and DOM parser). It reads its containers from a data file
 * (containers.csv beside it: a header of field names, then one container a line, ';' between
 * fields) and answers GetContainerInfo, GetRelatedContainers and OrderEmptying from that data.
 * Sign-in is not rebuilt: the Login element is taken as sent. A failure is answered as an
 * Exception element, holding the message, in the method's Response.
 *
 * Run from the project root: java stubs/webservice/ContainerWebservice.java [port] [data file]
 */
package webservice;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

public class ContainerWebservice {
    public static final int PORT = 8093;
    public static final String DATA = "stubs/webservice/containers.csv";
    private static final String ENVELOPE = "http://schemas.xmlsoap.org/soap/envelope/";
    private static final String[] INFO_FIELDS = {"ContainerId", "ContainerType", "NextPickup", "ProductId", "Lat", "Long"};

    private final List<Map<String, String>> containers = new ArrayList<>();
    private final List<Map<String, String>> orders = new ArrayList<>();

    public ContainerWebservice(Path data) throws IOException {
        List<String> lines = Files.readAllLines(data, StandardCharsets.UTF_8);
        String[] header = lines.get(0).split(";", -1);
        for (String line : lines.subList(1, lines.size())) {
            if (line.isBlank()) {
                continue;
            }
            String[] values = line.split(";", -1);
            Map<String, String> container = new LinkedHashMap<>();
            for (int i = 0; i < header.length; i++) {
                container.put(header[i], i < values.length ? values[i] : "");
            }
            containers.add(container);
        }
    }

    public static HttpServer start(int port, Path data) throws IOException {
        ContainerWebservice service = new ContainerWebservice(data);
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", service::handle);
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : PORT;
        start(port, Paths.get(args.length > 1 ? args[1] : DATA));
        System.out.println("Container webservice on http://127.0.0.1:" + port + "/");
    }

    private void handle(HttpExchange exchange) throws IOException {
        String method = "Unknown";
        String namespace = "";
        String answer;
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            Element body = (Element) factory.newDocumentBuilder().parse(exchange.getRequestBody())
                    .getElementsByTagNameNS(ENVELOPE, "Body").item(0);
            Element call = child(body, null);
            method = call.getLocalName();
            namespace = call.getNamespaceURI() == null ? "" : call.getNamespaceURI();
            answer = answer(method, child(call, "Request"));
        } catch (Exception e) {
            answer = element("Exception", e.getMessage() != null ? e.getMessage() : e.toString());
        }
        String xml = "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"" + ENVELOPE + "\"><soap:Body>"
                + "<" + method + "Response xmlns=\"" + escape(namespace) + "\">" + answer + "</" + method + "Response>"
                + "</soap:Body></soap:Envelope>";
        byte[] bytes = xml.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private synchronized String answer(String method, Element request) {
        Map<String, String> container = find(text(request, "ContainerOrTagId"));
        StringBuilder result = new StringBuilder();
        switch (method) {
            case "GetContainerInfo":
                for (String field : INFO_FIELDS) {
                    result.append(element(field, container.get(field)));
                }
                break;
            case "GetRelatedContainers":
                result.append("<Containers>");
                for (Map<String, String> other : containers) {
                    if (other.get("Road").equals(container.get("Road")) && other.get("Zipcode").equals(container.get("Zipcode"))) {
                        result.append("<Container>");
                        other.forEach((field, value) -> result.append(value.isEmpty() ? "" : element(field, value)));
                        result.append("</Container>");
                    }
                }
                result.append("</Containers>");
                break;
            case "OrderEmptying":
                Map<String, String> order = new LinkedHashMap<>();
                for (String field : new String[]{"SiteId", "EmptyDate", "Lat", "Long", "DescText", "ProductId"}) {
                    order.put(field, text(request, field));
                }
                order.put("ContainerId", container.get("ContainerId"));
                orders.add(order);
                container.put("NextPickup", order.get("EmptyDate"));
                System.out.println("Order " + orders.size() + ": " + order);
                result.append(element("OrderId", String.valueOf(orders.size())));
                break;
            default:
                throw new IllegalArgumentException("Ukendt metode: " + method);
        }
        return "<" + method + "Result>" + result + "</" + method + "Result>";
    }

    /**
     * @return the container whose ContainerId or TagId is id, ignoring case
     */
    private Map<String, String> find(String id) {
        for (Map<String, String> container : containers) {
            if (container.get("ContainerId").equalsIgnoreCase(id) || container.get("TagId").equalsIgnoreCase(id)) {
                return container;
            }
        }
        throw new IllegalArgumentException("Containeren " + id + " findes ikke");
    }

    /**
     * @return the first child element of that local name, or the first of all when name is null
     */
    private static Element child(Element parent, String name) {
        for (Node node = parent.getFirstChild(); node != null; node = node.getNextSibling()) {
            if (node instanceof Element && (name == null || name.equals(node.getLocalName()))) {
                return (Element) node;
            }
        }
        throw new IllegalArgumentException("Mangler " + name);
    }

    private static String text(Element parent, String name) {
        return child(parent, name).getTextContent();
    }

    private static String element(String name, String text) {
        return "<" + name + ">" + (text == null ? "" : escape(text)) + "</" + name + ">";
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
