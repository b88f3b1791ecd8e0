/*
 * Stand-in for the OTP service, which can't be had here: a small working server on 127.0.0.1 that
 * makes and sends real random OTPs, keeps each number's SMS inbox in memory (GET /sms stands for
 * the phone that receives it) and verifies OTPs against the last one sent.
 * Run it by itself with: java stubs/otp/service/stub/OtpServiceStub.java PORT
 */
package otp.service.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class OtpServiceStub {

    private final SecureRandom random = new SecureRandom();
    private final Map<String, String> lastOtp = new ConcurrentHashMap<>();
    private final Map<String, String> inbox = new ConcurrentHashMap<>();

    public static void main(String[] args) throws IOException {
        HttpServer server = start(Integer.parseInt(args[0]));
        System.out.println("OTP service stand-in on http://127.0.0.1:" + server.getAddress().getPort());
    }

    /** Starts the service on 127.0.0.1; port 0 takes a free one. */
    public static HttpServer start(int port) throws IOException {
        OtpServiceStub service = new OtpServiceStub();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/otp/send", service::send);
        server.createContext("/otp/verify", service::verify);
        server.createContext("/sms", service::sms);
        server.start();
        return server;
    }

    private void send(HttpExchange exchange) throws IOException {
        String body = body(exchange);
        String number = number(field(body, "countryCode"), field(body, "mobileNumber"));
        if (number == null) {
            answer(exchange, 400, "countryCode and mobileNumber are required");
            return;
        }
        String length = field(body, "otpLength");
        int digits = length == null || length.equals("0") ? 4 : Integer.parseInt(length);
        StringBuilder otp = new StringBuilder();
        for (int i = 0; i < digits; i++)
            otp.append(random.nextInt(10));
        lastOtp.put(number, otp.toString());
        inbox.put(number, "Your OTP is " + otp);
        answer(exchange, 200, "OTP sent to " + number);
    }

    private void verify(HttpExchange exchange) throws IOException {
        String body = body(exchange);
        String number = number(field(body, "countryCode"), field(body, "mobileNumber"));
        String sent = number == null ? null : lastOtp.get(number);
        if (sent == null)
            answer(exchange, 400, "No OTP was sent to this number");
        else if (!sent.equals(field(body, "otp")))
            answer(exchange, 400, "OTP does not match");
        else
            answer(exchange, 200, "OTP verified");
    }

    /** GET /sms?countryCode=..&mobileNumber=..: the last SMS delivered to that number. */
    private void sms(HttpExchange exchange) throws IOException {
        String query = exchange.getRequestURI().getRawQuery();
        String number = number(parameter(query, "countryCode"), parameter(query, "mobileNumber"));
        String sms = number == null ? null : inbox.get(number);
        if (sms == null) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        byte[] text = sms.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, text.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(text);
        }
    }

    private static String number(String countryCode, String mobileNumber) {
        return countryCode == null || mobileNumber == null ? null : "+" + countryCode + " " + mobileNumber;
    }

    private static String body(HttpExchange exchange) throws IOException {
        try (InputStream in = exchange.getRequestBody()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** A string or number field of a flat JSON object, or null when it is missing. */
    private static String field(String json, String name) {
        Matcher matcher = Pattern.compile("\"" + name + "\"\\s*:\\s*(?:\"([^\"]*)\"|(-?\\d+))").matcher(json);
        return !matcher.find() ? null : matcher.group(1) != null ? matcher.group(1) : matcher.group(2);
    }

    private static String parameter(String query, String name) {
        for (String pair : query == null ? new String[0] : query.split("&"))
            if (pair.startsWith(name + "="))
                return URLDecoder.decode(pair.substring(name.length() + 1), StandardCharsets.UTF_8);
        return null;
    }

    private static void answer(HttpExchange exchange, int status, String message) throws IOException {
        byte[] json = ("{\"message\":\"" + message + "\"}").getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, json.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(json);
        }
    }
}
