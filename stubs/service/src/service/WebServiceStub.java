/*
 * Stand-in for the betting web service (not app code): c.asmx, SOAP 1.1 in the namespace
 * http://tempuri.org/, over TLS on port 443 of this machine, reached as apps.example through the
 * JVM's hosts file. It also serves the update package as /apps/Radio.apk. Each method's reply is
 * computed by ServiceState.
 */
package service;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public final class WebServiceStub {
    static final String NAMESPACE = "http://tempuri.org/";
    static final String ENVELOPE = "http://schemas.xmlsoap.org/soap/envelope/";
    private static final String STARTED = "service.stub.started";
    private static ServiceState state;

    private WebServiceStub() {}

    /** The folder of the seed files and the certificate, from the project's root. */
    static Path dir() {
        return Paths.get("stubs/service");
    }

    /** Starts the service once for this JVM and returns its state. */
    public static synchronized ServiceState ensureStarted() throws Exception {
        if (System.getProperty(STARTED) == null) {
            state = ServiceState.load(dir());
            start(state);
            System.setProperty(STARTED, "true");
        }
        return state;
    }

    private static void start(final ServiceState state) throws Exception {
        char[] password = "changeit".toCharArray();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(dir().resolve("server.p12").toFile())) {
            keys.load(in, password);
        }
        KeyManagerFactory managers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        managers.init(keys, password);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(managers.getKeyManagers(), null, null);

        HttpsServer server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        server.setExecutor(Executors.newCachedThreadPool(runnable -> {
            Thread thread = new Thread(runnable, "web-service-stub");
            thread.setDaemon(true);
            return thread;
        }));
        server.createContext("/c.asmx", exchange -> {
            try {
                soap(exchange, state);
            } catch (Exception e) {
                fault(exchange, e.getMessage());
            }
        });
        server.createContext("/apps/Radio.apk", exchange -> {
            byte[] apk = Files.readAllBytes(dir().resolve("Radio.apk"));
            exchange.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
            reply(exchange, 200, apk);
        });
        server.start();
    }

    private static void soap(HttpExchange exchange, ServiceState state) throws Exception {
        if (!"POST".equals(exchange.getRequestMethod())) {
            fault(exchange, "SOAP requests are POSTed");
            return;
        }
        byte[] body = exchange.getRequestBody().readAllBytes();
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        Element envelope = factory.newDocumentBuilder().parse(new ByteArrayInputStream(body)).getDocumentElement();
        Element call = firstElement(envelope.getElementsByTagNameNS(ENVELOPE, "Body").item(0));
        if (call == null || !NAMESPACE.equals(call.getNamespaceURI())) {
            fault(exchange, "No method in the namespace " + NAMESPACE);
            return;
        }
        String method = call.getLocalName();
        String action = exchange.getRequestHeaders().getFirst("SOAPAction");
        if (action == null || !action.replace("\"", "").equals(NAMESPACE + method)) {
            fault(exchange, "Server did not recognize the value of HTTP Header SOAPAction: " + action);
            return;
        }
        Map<String, String> params = new LinkedHashMap<>();
        for (Element p = firstElement(call); p != null; p = nextElement(p)) {
            params.put(p.getLocalName(), p.getTextContent());
        }
        String result = state.call(method, params);
        if (result == null) {
            fault(exchange, "Unknown method " + method);
            return;
        }
        String xml = "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"" + ENVELOPE
                + "\"><soap:Body><" + method + "Response xmlns=\"" + NAMESPACE + "\"><" + method + "Result>"
                + escape(result) + "</" + method + "Result></" + method + "Response></soap:Body></soap:Envelope>";
        exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
        reply(exchange, 200, xml.getBytes(StandardCharsets.UTF_8));
    }

    private static void fault(HttpExchange exchange, String text) throws IOException {
        // Every fault here carries faultcode soap:Client, including the one raised for a method
        // switched to failing in ServiceState, whereas an ASP.NET web service reports an exception
        // thrown inside its web method as soap:Server.
        String xml = "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"" + ENVELOPE
                + "\"><soap:Body><soap:Fault><faultcode>soap:Client</faultcode><faultstring>"
                + escape(String.valueOf(text)) + "</faultstring></soap:Fault></soap:Body></soap:Envelope>";
        exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
        reply(exchange, 500, xml.getBytes(StandardCharsets.UTF_8));
    }

    private static void reply(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static Element firstElement(Node parent) {
        if (parent == null) {
            return null;
        }
        Node node = parent.getFirstChild();
        while (node != null && node.getNodeType() != Node.ELEMENT_NODE) {
            node = node.getNextSibling();
        }
        return (Element) node;
    }

    private static Element nextElement(Node node) {
        Node next = node.getNextSibling();
        while (next != null && next.getNodeType() != Node.ELEMENT_NODE) {
            next = next.getNextSibling();
        }
        return (Element) next;
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
