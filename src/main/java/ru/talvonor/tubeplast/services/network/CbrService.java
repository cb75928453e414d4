/*
 * Fetches the daily currency exchange rates from the cbr.ru XML service and turns them into an
 * ExchangeValue array. The constructor builds a Retrofit adapter whose converter is the nested
 * XmlConverter, so every ICbrService response passes through ParseXml before it reaches the
 * caller. getExchangeValues supplies the current date and runs the request synchronously on the
 * calling thread. It turns any failure into a ServiceException.
 */
package ru.talvonor.tubeplast.services.network;

import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

import retrofit.RestAdapter;
import retrofit.converter.ConversionException;
import retrofit.converter.Converter;
import retrofit.mime.MimeUtil;
import retrofit.mime.TypedInput;
import retrofit.mime.TypedOutput;

import ru.talvonor.tubeplast.App;
import ru.talvonor.tubeplast.services.network.responses.ExchangeValue;
import ru.talvonor.tubeplast.services.network.util.ServiceException;
import ru.talvonor.tubeplast.services.network.util.ServiceWrapper;
import ru.talvonor.tubeplast.util.Helper;

public class CbrService extends ServiceWrapper<ICbrService> {
    @Override
    public String getEndPoint() {
        return "http://www.cbr.ru";
    }

    /**
     * Returns true when the network is unavailable, so a true result means no request should be
     * started.
     */
    private boolean assertConnection() {
        return !Helper.isNetworkAvailable(App.current);
    }

    public CbrService() {
        new GsonBuilder()
                .create();

        // The XML converter replaces the default JSON handling, and FULL logging writes the
        // request and response details to the log.
        RestAdapter.Builder builder = new RestAdapter.Builder()
                .setEndpoint(getEndPoint())
                .setConverter(new XmlConverter())
                .setLogLevel(RestAdapter.LogLevel.FULL);
        service = builder.build().create(ICbrService.class);
    }

    /**
     * Only decodes responses; it never builds request bodies, because toBody returns null.
     */
    public static class XmlConverter implements Converter {

        @Override
        public Object fromBody(TypedInput body, Type type) throws ConversionException {
            String charset = "UTF-8";
            if (body.mimeType() != null) {
                charset = MimeUtil.parseCharset(body.mimeType(), charset);
            }
            InputStream isr = null;
            // Any failure while reading or parsing, including a malformed number, is wrapped in a
            // ConversionException. The finally block closes the stream and ignores any error from
            // closing it.
            try {
                isr = body.in();
                return ParseXml(isr, type);
            } catch (IOException e) {
                throw new ConversionException(e);
            } catch (Exception e) {
                throw new ConversionException(e);
            } finally {
                if (isr != null) {
                    try {
                        isr.close();
                    } catch (IOException e) {
                    }
                }
            }
        }

        @Override
        public TypedOutput toBody(Object object) {
            return null;
        }

        /**
         * Ignores the requested type and always returns ExchangeValue[]. Each element child of the
         * root becomes one entry, built from its CharCode and Value children. An entry without
         * CharCode gets null, and an entry without Value gets 0.
         */
        private Object ParseXml(InputStream isr, Type type) throws IOException, SAXException,
                ParserConfigurationException {
            List<ExchangeValue> values = new ArrayList<ExchangeValue>();
            ExchangeValue value = null;
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            try {
                // Turns off external entity resolution where the parser supports it; a parser that
                // rejects these features keeps its defaults.
                dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
                dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            } catch (ParserConfigurationException e) {
                // the parser does not support these features
            }
            DocumentBuilder documentBuilder = dbf.newDocumentBuilder();
            Document doc = documentBuilder.parse(isr);

            for (int i = 0; i < doc.getDocumentElement().getChildNodes().getLength(); i++) {
                Node valuteNode = doc.getDocumentElement().getChildNodes().item(i);
                // Skips text nodes, such as whitespace between elements, so only real entries
                // produce values.
                if (valuteNode.getNodeType() != Node.ELEMENT_NODE) {
                    continue;
                }
                String charCode = null;
                double d = 0;
                for (int j = 0; j < valuteNode.getChildNodes().getLength(); j++) {
                    Node node = valuteNode.getChildNodes().item(j);
                    if ("CharCode".equals(node.getNodeName())) {
                        charCode = node.getTextContent();
                    } else if ("Value".equals(node.getNodeName())) {
                        // The service writes decimals with a comma, so "56,7890" becomes "56.7890"
                        // and parses to 56.789.
                        d = Double.parseDouble(node.getTextContent().replace(",", "."));
                    }
                }
                value = new ExchangeValue(charCode, d);
                values.add(value);
            }

            return values.toArray(new ExchangeValue[values.size()]);
        }
    }

    /**
     * Formats the current date as a two-digit day, a two-digit month and a four-digit year
     * separated by dots, which is the form sent as date_req. Only the exception message is copied
     * into the ServiceException; the cause is dropped.
     */
    public ExchangeValue[] getExchangeValues() throws ServiceException {
        try {
            SimpleDateFormat f = new SimpleDateFormat("dd.MM.yyyy");
            return service.getExchangeValues(f.format(Calendar.getInstance().getTime()));
        } catch (Exception e) {
            throw new ServiceException(e.getMessage());
        }
    }
}
