/*
 * The state of the web service stand-in, in memory, seeded from users.txt, version.txt and
 * results.txt: users and their sessions, tickets, draw results. Every reply is "code|text",
 * 200 for success; '^' in a text is a line break on the app's screens.
 */
package service;

import java.io.IOException;
import java.math.BigDecimal;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class ServiceState {
    /** A win pays the entry's amounts times this rate. */
    static final BigDecimal WIN_RATE = new BigDecimal(100);
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyyMMdd");
    /** A 3- or 4-digit number, then '#'-separated amounts. */
    private static final Pattern ENTRY = Pattern.compile("(\\d{3,4})((?:#[0-9.]+)+)");

    private static final class User {
        final String password;
        final String typeSeq;
        int lastPage;

        User(String password, String typeSeq) {
            this.password = password;
            this.typeSeq = typeSeq;
        }
    }

    private static final class Entry {
        final String text;
        final String number;
        final BigDecimal amount;
        final boolean accepted;

        Entry(String text) {
            this.text = text;
            Matcher m = ENTRY.matcher(text);
            BigDecimal sum = BigDecimal.ZERO;
            boolean ok = m.matches();
            if (ok) {
                for (String amount : m.group(2).substring(1).split("#")) {
                    try {
                        BigDecimal value = new BigDecimal(amount);
                        ok &= value.signum() > 0;
                        sum = sum.add(value);
                    } catch (NumberFormatException e) {
                        ok = false;
                    }
                }
            }
            this.number = ok ? m.group(1) : null;
            this.amount = ok ? sum : BigDecimal.ZERO;
            this.accepted = ok;
        }
    }

    private static final class Ticket {
        final String user;
        final int page;
        final String drawDate;
        final LocalDate boughtOn;
        final List<Entry> entries;
        boolean live = true;

        Ticket(String user, int page, String drawDate, List<Entry> entries) {
            this.user = user;
            this.page = page;
            this.drawDate = drawDate;
            this.boughtOn = LocalDate.now();
            this.entries = entries;
        }

        BigDecimal stake() {
            BigDecimal sum = BigDecimal.ZERO;
            for (Entry e : entries) {
                sum = sum.add(e.amount);
            }
            return sum;
        }
    }

    private final Map<String, User> users = new HashMap<>();
    private final Map<String, String> sessions = new HashMap<>();
    private final Map<String, Set<String>> results = new HashMap<>();
    private final List<Ticket> tickets = new ArrayList<>();
    private final Set<String> failing = new HashSet<>();
    private String version;

    static ServiceState load(Path dir) throws IOException {
        ServiceState state = new ServiceState();
        for (String[] line : lines(dir.resolve("users.txt"))) {
            state.users.put(line[0], new User(line[1], line[2]));
        }
        for (String[] line : lines(dir.resolve("results.txt"))) {
            state.results.put(line[0], new HashSet<>(Arrays.asList(line).subList(1, line.length)));
        }
        state.version = Files.readString(dir.resolve("version.txt")).trim();
        return state;
    }

    private static List<String[]> lines(Path file) throws IOException {
        List<String[]> lines = new ArrayList<>();
        for (String line : Files.readAllLines(file)) {
            if (!line.isBlank() && !line.startsWith("#")) {
                lines.add(line.trim().split("\\s+"));
            }
        }
        return lines;
    }

    /** The version the service announces from now on. */
    public synchronized void announceVersion(String version) {
        this.version = version;
    }

    /** From now on the method fails with a SOAP fault, as a server in trouble does, or answers again. */
    public synchronized void failing(String method, boolean fails) {
        if (fails) {
            failing.add(method);
        } else {
            failing.remove(method);
        }
    }

    /** The reply of one method, or null for a method the service does not have. */
    synchronized String call(String method, Map<String, String> p) {
        if (failing.contains(method)) {
            throw new IllegalStateException("Server was unable to process request.");
        }
        switch (method) {
            case "Version":
                return version;
            case "login2":
                return login(p.get("id"), p.get("pwd"));
            case "PgNoAg": {
                User user = session(p.get("UID"));
                return user == null ? expired() : "200|" + user.lastPage;
            }
            case "BuySec":
            case "Buy2Sec":
                return buy(p, null);
            case "ReBuy":
                return reBuy(p);
            case "StakeAg":
                return stake(p.get("UID"), p.get("Date"));
            case "WinAg":
                return win(p.get("UID"), p.get("sDate"), p.get("eDate"));
            default:
                return null;
        }
    }

    private String login(String id, String password) {
        User user = id == null ? null : users.get(id.trim());
        if (user == null || !user.password.equals(password)) {
            return "100|Wrong user name or password";
        }
        String uid = UUID.randomUUID().toString().replace("-", "");
        sessions.put(uid, id.trim());
        LocalDate today = LocalDate.now();
        return "200|" + uid + "|" + today.format(DAY) + "|" + version + "|" + today.plusDays(1).format(DAY)
                + "|" + user.typeSeq;
    }

    private User session(String uid) {
        String id = uid == null ? null : sessions.get(uid);
        return id == null ? null : users.get(id);
    }

    private static String expired() {
        return "100|Session expired, please log in again";
    }

    /**
     * Buys the entries of Num ('|'-separated) as one ticket; with replaced given, that ticket is
     * voided once the new one is accepted.
     */
    private String buy(Map<String, String> p, Ticket replaced) {
        String id = p.get("UID") == null ? null : sessions.get(p.get("UID"));
        if (id == null) {
            return expired();
        }
        String drawType = p.get("DrawType") == null ? "" : p.get("DrawType").trim();
        if (drawType.isEmpty()) {
            return "100|No draw type";
        }
        List<Entry> entries = new ArrayList<>();
        for (String text : String.valueOf(p.get("Num")).split("\\|")) {
            if (!text.trim().isEmpty()) {
                entries.add(new Entry(text.trim()));
            }
        }
        if (entries.isEmpty()) {
            return "100|No bet";
        }
        StringBuilder marked = new StringBuilder();
        boolean anyAccepted = false;
        for (Entry e : entries) {
            marked.append(marked.length() == 0 ? "" : "|").append(e.text).append(e.accepted ? "True" : "False");
            anyAccepted |= e.accepted;
        }
        if (!anyAccepted) {
            return "100|No valid bet: " + marked;
        }
        if (replaced != null) {
            replaced.live = false;
        }
        User user = users.get(id);
        String drawDate = String.valueOf(p.get("Date")).trim();
        Ticket ticket = new Ticket(id, ++user.lastPage, drawDate, entries);
        tickets.add(ticket);
        return "200|Page:" + ticket.page + "^Draw:" + drawDate + "^Stake:" + ticket.stake().toPlainString()
                + "^Bet: " + drawType + " " + marked;
    }

    /** Voids the live ticket PgNo of day void_dt (bought or drawn, yyyyMMdd or MMdd) and buys Num. */
    private String reBuy(Map<String, String> p) {
        String id = p.get("UID") == null ? null : sessions.get(p.get("UID"));
        if (id == null) {
            return expired();
        }
        String day = String.valueOf(p.get("void_dt")).trim();
        for (Ticket t : tickets) {
            String bought = t.boughtOn.format(DAY);
            if (t.live && t.user.equals(id) && String.valueOf(t.page).equals(String.valueOf(p.get("PgNo")).trim())
                    && (day.equals(bought) || day.equals(bought.substring(4)) || day.equals(t.drawDate)
                    || (t.drawDate.length() == 8 && day.equals(t.drawDate.substring(4))))) {
                return buy(p, t);
            }
        }
        return "100|No live ticket page " + p.get("PgNo") + " of " + day;
    }

    private String stake(String uid, String date) {
        User user = session(uid);
        if (user == null) {
            return expired();
        }
        String id = sessions.get(uid);
        StringBuilder text = new StringBuilder("200|Stake " + date);
        BigDecimal total = BigDecimal.ZERO;
        for (Ticket t : tickets) {
            if (t.live && t.user.equals(id) && t.drawDate.equals(date)) {
                text.append("^Page ").append(t.page).append(": ").append(t.stake().toPlainString());
                total = total.add(t.stake());
            }
        }
        return text.append("^Total: ").append(total.toPlainString()).toString();
    }

    private String win(String uid, String start, String end) {
        User user = session(uid);
        if (user == null) {
            return expired();
        }
        if (start == null || end == null || start.compareTo(end) > 0) {
            return "100|The start date " + start + " is after the end date " + end;
        }
        String id = sessions.get(uid);
        StringBuilder text = new StringBuilder("200|Payout " + start + "-" + end);
        BigDecimal total = BigDecimal.ZERO;
        for (Ticket t : tickets) {
            Set<String> winners = results.get(t.drawDate);
            if (!t.live || !t.user.equals(id) || winners == null
                    || t.drawDate.compareTo(start) < 0 || t.drawDate.compareTo(end) > 0) {
                continue;
            }
            for (Entry e : t.entries) {
                if (e.accepted && winners.contains(e.number)) {
                    BigDecimal win = e.amount.multiply(WIN_RATE);
                    text.append("^").append(t.drawDate).append(" Page ").append(t.page).append(" ")
                            .append(e.number).append(": ").append(win.toPlainString());
                    total = total.add(win);
                }
            }
        }
        return text.append("^Total: ").append(total.toPlainString()).toString();
    }
}
