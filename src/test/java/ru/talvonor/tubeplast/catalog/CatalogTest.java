/*
 * Drives the catalogue screens through their list views as a user would. Picking a category, then
 * an item, then a size opens the price request. The action-bar search filters either the whole
 * catalogue or one category's item list. Every step goes through the private helpers at the end:
 * click performs an item click on a freshly built row and idles 300 ms, type sets the search text
 * and idles 100 ms, and rows reads the first text of each row.
 */
package ru.talvonor.tubeplast.catalog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

import ru.talvonor.tubeplast.App;
import ru.talvonor.tubeplast.AppTestCase;
import ru.talvonor.tubeplast.R;
import ru.talvonor.tubeplast.presentation.fragments.CatalogFragment;
import ru.talvonor.tubeplast.presentation.fragments.GetPriceFragment;
import ru.talvonor.tubeplast.presentation.fragments.ItemFragment;
import ru.talvonor.tubeplast.presentation.fragments.ItemListFragment;

public class CatalogTest extends AppTestCase {

    @Test
    public void categoryItemAndSizeLeadToThePriceRequest() {
        startApp();
        // The catalogue's first list holds the categories; the second list, used by the search
        // tests, holds the search results.
        ListView categories = lists(activeFragment().getView()).get(0);
        // The disabled "Архив" category of items.json is left out.
        assertEquals(Arrays.asList("Фитинги ПЭ", "Колодцы", "Инструмент"), rows(categories));
        // Row 0 is built on demand by the adapter, so this checks that the category image is set
        // in the row view.
        assertNotNull(firstOf(row(categories, 0), ImageView.class).getDrawable());

        click(categories, 1);
        assertTrue(activeFragment() instanceof ItemListFragment);
        assertEquals(App.current.getString(R.string.item_list_title), title());
        ListView items = lists(activeFragment().getView()).get(0);
        assertEquals(Arrays.asList("Колодец канализационный", "Люк полимерный"), rows(items));

        click(items, 1);
        assertTrue(activeFragment() instanceof ItemFragment);
        assertEquals("Люк полимерный", title());
        View itemView = activeFragment().getView();
        assertTrue(texts(itemView, new ArrayList<>()).contains("Люк для колодцев, нагрузка до 1,5 т."));
        assertNotNull(firstOf(itemView, ImageView.class).getDrawable());
        ListView sizes = lists(itemView).get(0);
        // The item's only size, 750, shows as its plain number.
        assertEquals(Arrays.asList("750"), rows(sizes));

        click(sizes, 0);
        assertTrue(activeFragment() instanceof GetPriceFragment);
        // The price screen's title is the item name, a space, then the chosen size.
        assertEquals("Люк полимерный 750", title());
    }

    @Test
    public void searchShowsMatchingItemsOnTheCatalogue() {
        startApp();
        List<ListView> lists = lists(activeFragment().getView());
        // Search results live in the catalogue's second list, which stays hidden until the search
        // opens.
        ListView found = lists.get(1);
        // Found once by its text, before any search, so the same view can be checked as the
        // results change.
        View emptyText = textView(activeFragment().getView(), R.string.screen_catalog_search_empty);

        activity().getSupportActionBar().getCustomView().findViewById(R.id.actionbar_search_button).performClick();
        idle(100);
        // Visibility is switched on each list's parent, so the containers are checked, not the
        // lists themselves.
        assertEquals(View.GONE, ((View) lists.get(0).getParent()).getVisibility());
        assertEquals(View.VISIBLE, ((View) found.getParent()).getVisibility());

        // Case is ignored and every category is searched, in catalogue order.
        type("ТР");
        // Each name contains "тр" in some case: "Тройник" and "Труборез" at the start,
        // "электросварная" in the middle.
        assertEquals(Arrays.asList("Тройник равнопроходной", "Муфта электросварная", "Труборез ручной"), rows(found));
        assertEquals(View.GONE, emptyText.getVisibility());

        // A one-letter query shows no results and brings up the empty text, even though "т" occurs
        // in several names.
        type("т");
        assertEquals(0, found.getAdapter().getCount());
        assertEquals(View.VISIBLE, emptyText.getVisibility());

        // Narrowing to "труб" leaves one match, and the empty text hides again.
        type("труб");
        assertEquals(Arrays.asList("Труборез ручной"), rows(found));
        assertEquals(View.GONE, emptyText.getVisibility());
        // A search result opens the same item screen as browsing does, titled with the item name.
        click(found, 0);
        assertTrue(activeFragment() instanceof ItemFragment);
        assertEquals("Труборез ручной", title());
    }

    @Test
    public void closingTheSearchShowsTheCatalogueAgain() {
        startApp();
        List<ListView> lists = lists(activeFragment().getView());
        View customView = activity().getSupportActionBar().getCustomView();
        customView.findViewById(R.id.actionbar_search_button).performClick();
        type("люк");
        // Exactly one item matches "люк" before the search is closed.
        assertEquals(1, lists.get(1).getAdapter().getCount());

        // Closing has to swap the lists back and also clear the search field.
        customView.findViewById(R.id.actionbar_search_close_button).performClick();
        idle(100);
        assertEquals(View.VISIBLE, ((View) lists.get(0).getParent()).getVisibility());
        assertEquals(View.GONE, ((View) lists.get(1).getParent()).getVisibility());
        assertEquals("", ((TextView) customView.findViewById(R.id.actionbar_search_text)).getText().toString());
        assertTrue(activeFragment() instanceof CatalogFragment);
    }

    @Test
    public void searchFiltersTheItemList() {
        startApp();
        // Opens the first category; its three items appear in the final assertions.
        click(lists(activeFragment().getView()).get(0), 0);
        ListView items = lists(activeFragment().getView()).get(0);
        activity().getSupportActionBar().getCustomView().findViewById(R.id.actionbar_search_button).performClick();

        // Mixed case "мУ" matches only the coupling, so the item-list filter ignores case as well.
        type("мУ");
        assertEquals(Arrays.asList("Муфта электросварная"), rows(items));
        click(items, 0);
        assertEquals("Муфта электросварная", title());

        activity().onBackPressed();
        // 300 ms lets the back navigation finish before the list is looked up again on the
        // restored screen.
        idle(300);
        // Back on the list, the search is closed and empty, and so filters nothing.
        items = lists(activeFragment().getView()).get(0);
        assertEquals(View.GONE, activity().getSupportActionBar().getCustomView().findViewById(R.id.actionbar_search_layout).getVisibility());
        assertEquals(Arrays.asList("Отвод 90° литой", "Тройник равнопроходной", "Муфта электросварная"), rows(items));
        activity().getSupportActionBar().getCustomView().findViewById(R.id.actionbar_search_button).performClick();
        // One letter again filters nothing, as in the catalogue search.
        type("м");
        assertEquals(Arrays.asList("Отвод 90° литой", "Тройник равнопроходной", "Муфта электросварная"), rows(items));
    }

    /**
     * Sets the field's text directly, as typing would, and gives the search 100 ms of looper time
     * to react.
     */
    private void type(String text) {
        ((TextView) activity().getSupportActionBar().getCustomView().findViewById(R.id.actionbar_search_text)).setText(text);
        idle(100);
    }

    /**
     * Passes a newly built row view and the adapter's item id, as a real tap supplies them, then
     * idles 300 ms for the screen change.
     */
    private void click(ListView list, int position) {
        list.performItemClick(row(list, position), position, list.getAdapter().getItemId(position));
        idle(300);
    }

    /**
     * Asks the adapter for a new view on each call, with no view to reuse, so any position can be
     * read; the view is never attached to the list.
     */
    private static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    /**
     * Takes the first text view of each row, in layout order, as that row's label.
     */
    private static List<String> rows(ListView list) {
        List<String> result = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            result.add(texts(row(list, i), new ArrayList<>()).get(0));
        }
        return result;
    }

    /**
     * Lists below root in layout order; collect does not descend into a list, so a list nested
     * inside another is not returned.
     */
    private static List<ListView> lists(View root) {
        List<ListView> result = new ArrayList<>();
        collect(root, ListView.class, result);
        return result;
    }
}
