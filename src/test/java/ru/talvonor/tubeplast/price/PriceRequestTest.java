/*
 * Drives the price request form end to end. openItemSize starts the app, shows an item through
 * FragmentChangeRequest as the item list would, and taps a size to reach GetPriceFragment. The
 * tests fill fields found by id, or by their place among all EditTexts for count and comment. They
 * press buttons matched by their label, then read the orders that AppServerStandIn recorded.
 * Together they cover the form filled from the saved profile, a tube's length, the order of field
 * checks, cancel, and errors from the server or the network.
 */
package ru.talvonor.tubeplast.price;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import ru.talvonor.tubeplast.App;
import ru.talvonor.tubeplast.AppTestCase;
import ru.talvonor.tubeplast.R;
import ru.talvonor.tubeplast.events.FragmentChangeRequest;
import ru.talvonor.tubeplast.presentation.fragments.GetPriceFragment;
import ru.talvonor.tubeplast.presentation.fragments.ItemFragment;
import ru.talvonor.tubeplast.presentation.fragments.TubeFragment;
import ru.talvonor.tubeplast.services.network.util.ServiceWrapper;
import ru.talvonor.tubeplast.stubs.AppServerStandIn;

public class PriceRequestTest extends AppTestCase {

    @Test
    public void itemSizeRequestReachesTheServerAndTheNextFormIsPrefilled() {
        openItemSize(102, 1);
        // A form opened from a size is titled with the item name plus the size.
        assertEquals("Тройник равнопроходной 110", title());
        fill(R.id.get_price_name, "Иван Петров");
        fill(R.id.get_price_phone, "+7 900 123-45-67");
        fill(R.id.get_price_email, "ivan@example.org");
        // Count and comment are looked up by position, 3 and 4, rather than by id.
        fields().get(3).setText("25");
        fields().get(4).setText("Срочно");

        button(R.string.screen_get_price_send).performClick();
        // The overlay blocks the form until the answer comes.
        assertEquals(View.VISIBLE, ((View) firstOf(activeFragment().getView(), android.widget.ProgressBar.class)
                .getParent()).getVisibility());
        waitFor("the success message", () -> messageShown(R.string.get_price_success));
        idle(300);

        assertEquals(1, standIn.server().appServer().orders().size());
        AppServerStandIn.Order order = standIn.server().appServer().orders().get(0);
        assertEquals("Иван Петров", order.name);
        assertEquals("+7 900 123-45-67", order.phone);
        assertEquals("ivan@example.org", order.email);
        assertEquals("Срочно", order.comment);
        // The count typed as "25" arrives as 25.0.
        assertEquals(25.0, order.amount, 0);
        assertEquals("Тройник равнопроходной 110", order.product);
        // After success the form closes back to the item screen.
        assertTrue(activeFragment() instanceof ItemFragment);

        // The item's own price button opens a form titled by the item alone, with the profile filled in.
        button(R.string.screen_get_price_button).performClick();
        idle(300);
        assertTrue(activeFragment() instanceof GetPriceFragment);
        assertEquals("Тройник равнопроходной", title());
        // The profile fields come from the earlier successful send.
        assertEquals("Иван Петров", field(R.id.get_price_name).getText().toString());
        assertEquals("+7 900 123-45-67", field(R.id.get_price_phone).getText().toString());
        assertEquals("ivan@example.org", field(R.id.get_price_email).getText().toString());
    }

    @Test
    public void tubeRequestSendsTheTubeTextAndOverallLength() {
        startApp();
        view(R.id.catalog_gas).performClick();
        idle(500);
        assertTrue(activeFragment() instanceof TubeFragment);
        // "480" typed in the tube screen's first field appears on the form as the count "480.0".
        firstOf(activeFragment().getView(), EditText.class).setText("480");
        button(R.string.screen_get_price_button).performClick();
        idle(300);

        assertTrue(activeFragment() instanceof GetPriceFragment);
        String tubeText = title();
        // Only the start of the title is fixed. The whole title is the product text that must
        // reach the server.
        assertTrue(tubeText, tubeText.startsWith("Труба \"Газовые трубы ПЭ 100\", диаметр 32 мм, SDR 11"));
        assertEquals("480.0", fields().get(3).getText().toString());
        fill(R.id.get_price_name, "Анна");
        fill(R.id.get_price_phone, "8 800 000-00-00");
        fill(R.id.get_price_email, "anna@example.org");
        button(R.string.screen_get_price_send).performClick();
        waitFor("the success message", () -> messageShown(R.string.get_price_success));
        idle(300);

        AppServerStandIn.Order order = standIn.server().appServer().orders().get(0);
        assertEquals(tubeText, order.product);
        assertEquals(480.0, order.amount, 0);
        // A blank comment goes out as a single space.
        assertEquals(" ", order.comment);
        // After success the app returns to the tube screen.
        assertTrue(activeFragment() instanceof TubeFragment);
    }

    @Test
    public void checksStopAtTheFirstEmptyFieldAndCancelSendsNothing() {
        openItemSize(101, 0);
        // Checks run in order: name, phone, email. Each failure shows its own message, focuses its
        // field and stops there.
        button(R.string.screen_get_price_send).performClick();
        idle(100);
        assertTrue(messageShown(R.string.get_price_wrong_name));
        assertFalse(messageShown(R.string.get_price_wrong_phone));
        assertTrue(field(R.id.get_price_name).hasFocus());

        fill(R.id.get_price_name, "Иван");
        // A phone made only of spaces counts as empty.
        fill(R.id.get_price_phone, "   ");
        button(R.string.screen_get_price_send).performClick();
        idle(100);
        assertTrue(messageShown(R.string.get_price_wrong_phone));
        assertTrue(field(R.id.get_price_phone).hasFocus());

        fill(R.id.get_price_phone, "123");
        // "123" passes the phone check, so the email check is the next to fail.
        button(R.string.screen_get_price_send).performClick();
        idle(500);
        assertTrue(messageShown(R.string.get_price_wrong_email));
        assertTrue(field(R.id.get_price_email).hasFocus());
        assertTrue(activeFragment() instanceof GetPriceFragment);

        button(R.string.screen_get_price_cancel).performClick();
        idle(300);
        assertTrue(activeFragment() instanceof ItemFragment);
        // Cancel goes back to the item and sends no order.
        assertTrue(standIn.server().appServer().orders().isEmpty());
    }

    @Test
    public void serverOrNetworkErrorShowsItsMessageAndKeepsTheForm() {
        openItemSize(201, 0);
        fill(R.id.get_price_name, "Иван");
        fill(R.id.get_price_phone, "123");
        fill(R.id.get_price_email, "i@example.org");
        // No quantity typed: the server refuses the amount 0.
        button(R.string.screen_get_price_send).performClick();
        // The server's error text is shown word for word. The overlay hides and the form stays
        // open for another try.
        waitFor("the server's error", () -> messageShown("Неверное количество: 0.0"));
        idle(100);
        assertTrue(activeFragment() instanceof GetPriceFragment);
        assertEquals(View.GONE, ((View) firstOf(activeFragment().getView(), android.widget.ProgressBar.class)
                .getParent()).getVisibility());

        // With the network off, ServiceWrapper's message shows and still no order is recorded,
        // because the server also refused the first send.
        setNetwork(false);
        fields().get(3).setText("2");
        button(R.string.screen_get_price_send).performClick();
        idle(300);
        assertTrue(messageShown(ServiceWrapper.NO_NETWORK_ERROR_MESSAGE));
        assertTrue(activeFragment() instanceof GetPriceFragment);
        assertTrue(standIn.server().appServer().orders().isEmpty());
    }

    /** Opens the item's screen as the item list does and picks one of its sizes. */
    private void openItemSize(long itemId, int sizePosition) {
        startApp();
        // Shows the item directly instead of going through the catalogue and the item list.
        FragmentChangeRequest.show(ItemFragment.create(App.current.getModel().getItem(itemId)));
        idle(300);
        ListView sizes = firstOf(activeFragment().getView(), ListView.class);
        // The row view comes from the adapter, so the click works before the list has laid out its
        // rows.
        sizes.performItemClick(sizes.getAdapter().getView(sizePosition, null, sizes), sizePosition, 0);
        idle(300);
        assertTrue(activeFragment() instanceof GetPriceFragment);
    }

    private EditText field(int id) {
        return view(EditText.class, id);
    }

    private void fill(int id, String text) {
        field(id).setText(text);
    }

    /** The form's fields in layout order: name, phone, email, count, comment. */
    private List<EditText> fields() {
        List<EditText> result = new ArrayList<>();
        collect(activeFragment().getView(), EditText.class, result);
        return result;
    }

    /**
     * The label is matched in the app's current language. The first match wins, and if there is
     * none the AssertionError names the label.
     */
    private Button button(int textId) {
        List<Button> buttons = new ArrayList<>();
        collect(activeFragment().getView(), Button.class, buttons);
        for (Button b : buttons) {
            if (b.getText().toString().equals(App.current.getString(textId))) {
                return b;
            }
        }
        throw new AssertionError("No button " + App.current.getString(textId));
    }
}
