/*
 * Loads the app's product catalogue from bundled JSON assets into in-memory lists and maps, and
 * keeps the user's profile settings next to it. The constructor runs initialize, which reads
 * tubes.json, items.json, factories.json, transport.json, contacts.json, tiers.json and
 * cities.json in that order and turns each into model objects. Contacts depend on factories
 * already being loaded. The lookup helpers then scan the loaded lists by id. The email, username
 * and phone setters notify bound views through the inherited change support, while the other
 * setters only store the value.
 */
package ru.talvonor.tubeplast.model;

import android.content.res.AssetManager;
import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import ru.talvonor.tubeplast.App;
import ru.talvonor.tubeplast.events.MessageShowRequest;
import ru.talvonor.tubeplast.viewmodel.BaseViewModel;

public class AppModel extends BaseViewModel {

    /**
     * Catalogue collections are transient, so a serializer that honours the modifier skips them;
     * initialize rebuilds them from the assets each time it runs.
     */
    private transient List<TubeCategory> tubeCategories;
    private transient List<ItemCategory> itemCategories;
    private transient List<Factory> factories;
    /**
     * Transport groups keyed by their "id" field; a later group with the same id replaces an
     * earlier one.
     */
    private transient Map<Integer, Transports> transports;
    private transient List<ContactsGroup> contactsGroups;
    /**
     * Tiers keyed by diameter, so when two entries share a diameter only the last one read is
     * kept.
     */
    private transient Map<Integer, Tier> tiers;
    private transient List<String> cities;

    private String email;
    private String username;
    private String userphone;
    private String currentCity;
    private String deviceToken;
    /**
     * Not created by initialize, so it stays null until setPromotions is called.
     */
    private transient List<Promotion> promotions;

    /**
     * Starts enabled; only setNotifyAboutNewMessages changes it, and that setter fires no property
     * change.
     */
    private boolean notifyAboutNewMessages = true;

    public List<Promotion> getPromotions() {
        return promotions;
    }

    public void setPromotions(List<Promotion> promotions) {
        this.promotions = promotions;
    }

    public String getUsername() {
        return username;
    }

    public String getUserphone() {
        return userphone;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
        // The change fires after the field is assigned, so listeners that call getEmail see the
        // new value.
        getPresentationModelChangeSupport().firePropertyChange("email");
    }

    public boolean isNotifyAboutNewMessages() {
        return notifyAboutNewMessages;
    }

    public void setNotifyAboutNewMessages(boolean notifyAboutNewMessages) {
        this.notifyAboutNewMessages = notifyAboutNewMessages;
    }

    public void setUsername(String username) {
        this.username = username;
        getPresentationModelChangeSupport().firePropertyChange("username");
    }

    public void setUserphone(String userphone) {
        this.userphone = userphone;
        getPresentationModelChangeSupport().firePropertyChange("userphone");
    }

    public List<String> getCities() {
        return cities;
    }

    public String getCurrentCity() {
        return currentCity;
    }

    public void setCurrentCity(String currentCity) {
        // Unlike the profile setters, this one fires no property change, so bound views are not
        // notified.
        this.currentCity = currentCity;
    }

    public String getDeviceToken() {
        return deviceToken;
    }

    public void setDeviceToken(String deviceToken) {
        this.deviceToken = deviceToken;
    }

    public List<TubeCategory> getTubeCategories() {
        return tubeCategories;
    }

    public List<ItemCategory> getItemCategories() {
        return itemCategories;
    }

    public List<Factory> getFactories() {
        return factories;
    }

    public List<ContactsGroup> getContactsGroups() {
        return contactsGroups;
    }

    public Map<Integer, Transports> getTransports() {
        return transports;
    }

    public Map<Integer, Tier> getTiers() {
        return tiers;
    }

    /**
     * initialize runs from the constructor, so every collection is filled, or left partly filled
     * after a parse error, before the object is returned.
     */
    public AppModel() {
        initialize();
    }

    @Override
    protected void initialize() {

        // The collections are created fresh before parsing, so each call starts from empty lists
        // rather than adding to earlier results.
        tubeCategories = new ArrayList<>();
        itemCategories = new ArrayList<>();
        factories = new ArrayList<>();
        transports = new HashMap<>();
        contactsGroups = new ArrayList<>();
        tiers = new HashMap<>();
        cities = new ArrayList<>();

        BufferedReader reader = null;
        String line;
        StringBuilder text;
        JSONArray array;
        JSONArray subArray;
        JSONArray measuresArray;
        JSONObject object;
        JSONObject subObject;
        JSONObject dataObject;
        JSONArray emailsArray;
        JSONArray phonesArray;
        TubeCategory category;
        Tube tube;
        ItemCategory itemCategory;
        Item item;
        Factory factory;
        ContactsGroup contactGroup;
        Contact contact;
        Tier tier;
        String[] emails;
        String[] phones;
        Factory contactFactory;
        Map<Integer, PressureClass> pressureClasses;
        Transports group;
        ITransport transport;

        try {

            // App.current must already be set when the model is constructed, since the assets come
            // from it.
            AssetManager am = App.current.getAssets();

            // Each asset is read line by line and concatenated; readLine drops line terminators,
            // so the JSON text is parsed without newlines.
            reader = new BufferedReader(new InputStreamReader(am.open("tubes.json"), "UTF-8"));
            text = new StringBuilder();
            while ((line = reader.readLine()) != null) {
                text.append(line);
            }
            reader.close();

            object = new JSONObject(text.toString());
            //parse pressureClasses
            pressureClasses = new HashMap<>();
            // Pressure classes are indexed by id first because each tube below refers to its class
            // only by that id.
            array = object.getJSONArray("pressureClasses");
            for (int i = 0; i < array.length(); i++) {
                subObject = array.getJSONObject(i);
                PressureClass pressureClass = new PressureClass(subObject.getInt("id"),
                        subObject.getString("name"), subObject.getDouble("maxPressure"));
                pressureClasses.put(pressureClass.getId(), pressureClass);
            }

            //parse categories
            array = object.getJSONArray("categories");
            for (int i = 0; i < array.length(); i++) {
                subObject = array.getJSONObject(i);
                category = new TubeCategory(subObject.getLong("id"),
                        subObject.getString("name"));
                tubeCategories.add(category);

                subArray = subObject.getJSONArray("tubes");
                for (int j = 0; j < subArray.length(); j++) {
                    dataObject = subArray.getJSONObject(j);
                    // A tube whose "pressureClass" id is not in the map gets null from the lookup
                    // rather than an exception.
                    tube = new Tube(dataObject.getInt("diameter"), dataObject.getDouble("thickness"),
                            pressureClasses.get(dataObject.getInt("pressureClass")),
                            dataObject.getDouble("weight"));
                    category.getTubes().add(tube);
                }
            }

            reader = new BufferedReader(new InputStreamReader(am.open("items.json"), "UTF-8"));
            text = new StringBuilder();
            while ((line = reader.readLine()) != null) {
                text.append(line);
            }
            reader.close();

            array = new JSONArray(text.toString());

            //parse items
            for (int i = 0; i < array.length(); i++) {
                subObject = array.getJSONObject(i);
                // Categories with no "enabled" key, or with it false, are skipped entirely, so
                // their items are also absent from getItem lookups.
                if (subObject.has("enabled") && subObject.getBoolean("enabled")) {
                    itemCategory = new ItemCategory(subObject.getLong("id"),
                            subObject.getString("name"), subObject.getString("icon"));
                    subArray = subObject.getJSONArray("items");
                    for (int j = 0; j < subArray.length(); j++) {
                        dataObject = subArray.getJSONObject(j);
                        // An item without "comment" gets an empty string; the other fields are
                        // required, and a missing one throws and stops the rest of loading.
                        item = new Item(dataObject.getLong("id"),
                                dataObject.getString("name"), dataObject.getString("icon"),
                                dataObject.getString("description"),
                                dataObject.has("comment") ? dataObject.getString("comment") : "",
                                dataObject.getString("measureUnit"));
                        // Measures are appended to the list created in Item, which stays a
                        // growable ArrayList because no sizes are passed to the constructor here.
                        measuresArray = dataObject.getJSONArray("measures");
                        for (int k = 0; k < measuresArray.length(); k++) {
                            item.getMeasures().add(measuresArray.getString(k));
                        }
                        itemCategory.getItems().add(item);
                    }
                    itemCategories.add(itemCategory);
                }
            }

            reader = new BufferedReader(new InputStreamReader(am.open("factories.json"), "UTF-8"));
            text = new StringBuilder();
            while ((line = reader.readLine()) != null) {
                text.append(line);
            }
            reader.close();

            array = new JSONArray(text.toString());

            //parse factories
            for (int i = 0; i < array.length(); i++) {
                subObject = array.getJSONObject(i);
                factory = new Factory(subObject.getLong("id"),
                        subObject.getString("name"), subObject.getDouble("longitude"),
                        subObject.getDouble("latitude"));
                subArray = subObject.getJSONArray("production");
                for (int j = 0; j < subArray.length(); j++) {
                    dataObject = subArray.getJSONObject(j);
                    // Production is keyed by diameter; a repeated diameter overwrites the earlier
                    // value.
                    factory.getProduction().put(dataObject.getInt("diameter"),
                            dataObject.getDouble("production"));
                }
                factories.add(factory);
            }

            //parse transport
            reader = new BufferedReader(new InputStreamReader(am.open("transport.json"), "UTF-8"));
            text = new StringBuilder();
            while ((line = reader.readLine()) != null) {
                text.append(line);
            }
            reader.close();

            array = new JSONArray(text.toString());

            for (int i = 0; i < array.length(); i++) {
                subObject = array.getJSONObject(i);
                group = new Transports(subObject.getInt("id"),
                        subObject.getString("name"), subObject.getString("icon"),
                        subObject.getString("description"));
                subArray = subObject.getJSONArray("transports");
                for (int j = 0; j < subArray.length(); j++) {
                    dataObject = subArray.getJSONObject(j);
                    // Each entry may carry a "tube" part, a "tier" part, both or neither; the
                    // parts are stored under the same diameter in the group's two separate maps.
                    int diameter = dataObject.getInt("diameter");
                    if (dataObject.has("tube")) {
                        JSONObject subData = dataObject.getJSONObject("tube");
                        if (subData.has("class")) {
                            // When "class" names a class, it is loaded by name and created with
                            // its no-argument constructor. If it cannot be found, created or cast
                            // to ITransport, the exception ends loading through the catch below.
                            transport = (ITransport) Class.forName(subData.getString("class")).newInstance();
                        } else {
                            transport = new BaseTubeTransport();
                        }
                        // init is called after construction, so any implementation must take its
                        // values from the JSON object rather than from its constructor.
                        transport.init(subData);
                        group.getTubeTransports().put(diameter, transport);
                    }
                    if (dataObject.has("tier")) {
                        JSONObject subData = dataObject.getJSONObject("tier");
                        if (subData.has("class")) {
                            transport = (ITransport) Class.forName(subData.getString("class")).newInstance();
                        } else {
                            transport = new BaseTierTransport();
                        }
                        transport.init(subData);
                        group.getTierTransports().put(diameter, transport);
                    }
                }
                // A group is stored only after all its entries have parsed, so a failure inside a
                // group leaves that group out of the map.
                transports.put(group.getId(), group);
            }

            reader = new BufferedReader(new InputStreamReader(am.open("contacts.json"), "UTF-8"));
            text = new StringBuilder();
            while ((line = reader.readLine()) != null) {
                text.append(line);
            }
            reader.close();

            array = new JSONArray(text.toString());


            for (int i = 0; i < array.length(); i++) {
                subObject = array.getJSONObject(i);
                // Contact groups keep file order, and each contact keeps its emails and phones as
                // arrays in the order they are listed.
                contactGroup = new ContactsGroup(subObject.getString("name"));
                subArray = subObject.getJSONArray("contacts");
                for (int j = 0; j < subArray.length(); j++) {
                    dataObject = subArray.getJSONObject(j);

                    emailsArray = dataObject.getJSONArray("emails");
                    phonesArray = dataObject.getJSONArray("phones");

                    emails = new String[emailsArray.length()];
                    phones = new String[phonesArray.length()];

                    for (int k = 0; k < emailsArray.length(); k++) {
                        emails[k] = emailsArray.getString(k);
                    }
                    for (int k = 0; k < phonesArray.length(); k++) {
                        phones[k] = phonesArray.getString(k);
                    }

                    // Factory ids are resolved against the factories list loaded above, so this
                    // block must stay after factory parsing. A missing "factory" key becomes -1
                    // and, like any negative or unmatched id, leaves the contact without a
                    // factory. For example, "factory": 3 with factories of ids 1 and 3 picks the
                    // second one.
                    long factoryId = dataObject.has("factory") ? dataObject.getLong("factory") : -1;
                    contactFactory = null;
                    if (factoryId >= 0) {
                        for (Factory f : factories) {
                            if (f.getId() == factoryId) {
                                contactFactory = f;
                                break;
                            }
                        }
                    }

                    contact = new Contact(dataObject.getString("name"),
                            dataObject.getString("address"), phones, emails,
                            contactFactory);
                    contactGroup.getContacts().add(contact);
                }
                contactsGroups.add(contactGroup);
            }


            reader = new BufferedReader(new InputStreamReader(am.open("tiers.json"), "UTF-8"));
            text = new StringBuilder();
            while ((line = reader.readLine()) != null) {
                text.append(line);
            }
            reader.close();

            array = new JSONArray(text.toString());

            for (int i = 0; i < array.length(); i++) {
                subObject = array.getJSONObject(i);
                tier = new Tier(subObject.getInt("diameter"), subObject.getDouble("thickness"),
                        subObject.getDouble("size"), subObject.getDouble("minLength"),
                        subObject.getDouble("maxLength"));
                tiers.put(tier.getDiameter(), tier);
            }

            reader = new BufferedReader(new InputStreamReader(am.open("cities.json"), "UTF-8"));
            text = new StringBuilder();
            while ((line = reader.readLine()) != null) {
                text.append(line);
            }
            reader.close();

            array = new JSONArray(text.toString());
            for (int i = 0; i < array.length(); i++) {
                subObject = array.getJSONObject(i);
                // Only the "name" of each city object is kept; the list keeps file order and any
                // duplicates.
                cities.add(subObject.getString("name"));
            }

            // The default city is set only when none is stored, and only if every asset parsed,
            // since this check sits inside the try.
            if (currentCity == null) {
                currentCity = "Казань";
            }

        } catch (Exception ex) {
            // A failure in any asset stops loading at that point. Collections filled so far keep
            // their entries, later ones stay empty, and the error is logged and requested as a
            // message to the user.
            Log.e(AppModel.class.getSimpleName(), "Model parse error: ", ex);
            MessageShowRequest.showError("Ошибка разбора базы данных товаров");
        }
    }

    /**
     * Linear search that returns the first category with the id, or null when none matches;
     * disabled categories never match because they were not loaded.
     */
    public ItemCategory getItemCategory(long categoryId) {
        for (ItemCategory ic : itemCategories) {
            if (ic.getId() == categoryId) {
                return ic;
            }
        }
        return null;
    }

    public TubeCategory getTubeCategory(long categoryId) {
        for (TubeCategory tc : tubeCategories) {
            if (tc.getId() == categoryId) {
                return tc;
            }
        }
        return null;
    }

    /**
     * Searches every loaded category in order and returns the first item with the id, or null; an
     * id shared by two categories resolves to the earlier category.
     */
    public Item getItem(long itemId) {
        for (ItemCategory ic : itemCategories) {
            for (Item item : ic.getItems()) {
                if (item.getId() == itemId) {
                    return item;
                }
            }
        }
        return null;
    }
}
