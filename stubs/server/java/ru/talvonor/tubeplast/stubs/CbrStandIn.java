/*
 * Stand-in for the central bank's daily rates (CbrService: GET /scripts/XML_daily.asp?date_req=
 * dd.MM.yyyy on www.cbr.ru), served by StandInServer. Answers the ValCurs XML that
 * CbrService.XmlConverter parses. The currencies and their base values come from
 * stubs/cbr/currencies.json; each day's value is computed from the currency and the date.
 */
package ru.talvonor.tubeplast.stubs;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.List;
import java.util.Locale;

public class CbrStandIn implements HttpHandler {

    public static final String HOST = "www.cbr.ru";

    private static final ZoneId MOSCOW = ZoneId.of("Europe/Moscow");
    private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("dd.MM.yyyy");
    private static final DateTimeFormatter DATE_SLASH = DateTimeFormatter.ofPattern("dd/MM/yyyy");

    private static class Currency {
        String id;
        String numCode;
        String charCode;
        int nominal;
        String name;
        double value;
        double swing;
    }

    private final List<Currency> currencies;

    CbrStandIn() {
        currencies = new Gson().fromJson(StandInServer.resource("cbr/currencies.json"),
                new TypeToken<List<Currency>>() { }.getType());
    }

    /**
     * The date whose rates answer a request for the given date. Rates set on a Saturday hold on
     * Sunday and Monday, and the latest rates are those for tomorrow (Moscow time).
     */
    public LocalDate rateDate(LocalDate requested) {
        LocalDate latest = LocalDate.now(MOSCOW).plusDays(1);
        LocalDate d = requested.isAfter(latest) ? latest : requested;
        if (d.getDayOfWeek() == DayOfWeek.SUNDAY) {
            d = d.minusDays(1);
        } else if (d.getDayOfWeek() == DayOfWeek.MONDAY) {
            d = d.minusDays(2);
        }
        return d;
    }

    /**
     * The value (roubles per Nominal units) that the XML gives for the code on the requested date,
     * rounded to 4 decimals as in the XML; NaN for an unknown code.
     */
    public double rate(String charCode, LocalDate requested) {
        for (Currency c : currencies) {
            if (c.charCode.equals(charCode)) {
                return value(c, rateDate(requested));
            }
        }
        return Double.NaN;
    }

    private double value(Currency c, LocalDate date) {
        long day = date.toEpochDay();
        long code = c.charCode.hashCode();
        double phase = StandInServer.hash(code) * 2 * Math.PI;
        double v = c.value * (1 + c.swing * Math.sin(2 * Math.PI * day / 91.0 + phase)
                + 0.004 * (StandInServer.hash(code, day) - 0.5));
        return StandInServer.round(v, 4);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        if (!exchange.getRequestURI().getPath().equalsIgnoreCase("/scripts/XML_daily.asp")
                || !exchange.getRequestMethod().equals("GET")) {
            StandInServer.sendText(exchange, 404, "Not found");
            return;
        }
        String dateReq = StandInServer.query(exchange).get("date_req");
        LocalDate requested;
        if (dateReq == null || dateReq.isEmpty()) {
            requested = LocalDate.now(MOSCOW);
        } else {
            requested = parse(dateReq);
        }

        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"windows-1251\"?>");
        if (requested == null) {
            xml.append("<ValCurs Date=\"\" name=\"Foreign Currency Market\"></ValCurs>");
        } else {
            LocalDate date = rateDate(requested);
            DecimalFormat f = new DecimalFormat("0.0000", new DecimalFormatSymbols(Locale.ROOT));
            xml.append("<ValCurs Date=\"").append(DATE.format(date)).append("\" name=\"Foreign Currency Market\">");
            for (Currency c : currencies) {
                xml.append("<Valute ID=\"").append(c.id).append("\">")
                        .append("<NumCode>").append(c.numCode).append("</NumCode>")
                        .append("<CharCode>").append(c.charCode).append("</CharCode>")
                        .append("<Nominal>").append(c.nominal).append("</Nominal>")
                        .append("<Name>").append(c.name).append("</Name>")
                        .append("<Value>").append(f.format(value(c, date)).replace('.', ',')).append("</Value>")
                        .append("</Valute>");
            }
            xml.append("</ValCurs>");
        }
        StandInServer.send(exchange, 200, "application/xml; charset=windows-1251",
                StandInServer.bytes(xml.toString(), "windows-1251"));
    }

    private static LocalDate parse(String text) {
        try {
            return LocalDate.parse(text, text.indexOf('/') >= 0 ? DATE_SLASH : DATE);
        } catch (DateTimeParseException e) {
            return null;
        }
    }
}
