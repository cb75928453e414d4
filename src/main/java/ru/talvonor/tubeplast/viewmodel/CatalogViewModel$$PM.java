/*
 * Exposes CatalogViewModel to the RoboBinding runtime by name. It declares which single-value
 * properties, list properties and event methods a layout may bind, and for each name it builds an
 * accessor that forwards reads, writes and calls straight to the wrapped model. The runtime reads
 * the name sets and asks tryToCreateProperty, tryToCreateDataSetProperty or tryToCreateFunction
 * for each name it needs. It then uses propertyDependencies to decide which bound values to
 * re-read after the model fires a change event. No state lives here apart from the wrapped model,
 * and each getValue calls the model getter again, so what the view shows stays current only as far
 * as the model fires change events.
 */
package ru.talvonor.tubeplast.viewmodel;

import com.google.common.collect.Maps;
import com.google.common.collect.Sets;

import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.robobinding.function.Function;
import org.robobinding.function.MethodDescriptor;
import org.robobinding.itempresentationmodel.RefreshableItemPresentationModel;
import org.robobinding.itempresentationmodel.RefreshableItemPresentationModelFactory;
import org.robobinding.presentationmodel.AbstractPresentationModelObject;
import org.robobinding.property.AbstractGetSet;
import org.robobinding.annotation.PreInitializingViews;
import org.robobinding.property.DataSetProperty;
import org.robobinding.property.ListDataSet;
import org.robobinding.property.PropertyDescriptor;
import org.robobinding.property.SimpleProperty;
import org.robobinding.widget.adapterview.ItemClickEvent;

import ru.talvonor.tubeplast.services.weather.WeatherService;
import ru.talvonor.tubeplast.viewmodel.catalog.CityPresentationModel;
import ru.talvonor.tubeplast.viewmodel.catalog.CityPresentationModel$$IPM;
import ru.talvonor.tubeplast.viewmodel.itemlist.ItemListElementViewModel;
import ru.talvonor.tubeplast.viewmodel.itemlist.ItemListElementViewModel$$IPM;
import ru.talvonor.tubeplast.viewmodel.main.ItemCategoryViewModel;
import ru.talvonor.tubeplast.viewmodel.main.ItemCategoryViewModel$$IPM;
import ru.talvonor.tubeplast.viewmodel.main.TubeCategoryViewModel;
import ru.talvonor.tubeplast.viewmodel.main.TubeCategoryViewModel$$IPM;

/**
 * Subclasses the RoboBinding base class whose createPropertyDescriptor,
 * createDataSetPropertyDescriptor and createMethodDescriptor helpers every factory method below
 * relies on.
 */
public class CatalogViewModel$$PM extends AbstractPresentationModelObject {
    /**
     * The wrapped model. Every anonymous accessor below reaches it through
     * CatalogViewModel$$PM.this, so it must be assigned before any property or function object is
     * used. It is final and set once in the constructor.
     */
    final CatalogViewModel presentationModel;

    public CatalogViewModel$$PM(CatalogViewModel presentationModel) {
        // The same instance goes both to the superclass and to the field, so base-class logic and
        // the forwarding accessors act on one model object.
        super(presentationModel);
        this.presentationModel = presentationModel;
    }

    /**
     * Names of single-value properties a layout may bind. A name here must have a matching branch
     * in tryToCreateProperty, and every listed name does. Getters such as getExchangeEuro,
     * getTime1 or getCity are not declared in CatalogViewModel's own body, so they come from its
     * superclass chain.
     */
    @Override
    public Set<String> propertyNames() {
        return Sets.newHashSet("city", "date", "dateText", "emptySearchResult", "exchangeAvailable", "exchangeDollar", "exchangeEuro", "exchangeNotAvailable", "filterText", "notSearchMode", "searchMode", "serviceAvailable", "stateImage1", "stateImage2", "stateImage3", "stateImage4", "temperature1", "temperature2", "temperature3", "temperature4", "time1", "time2", "time3", "time4", "weatherAvailable", "weatherForCurrentDate", "weatherNotAvailable", "weatherText", "wind1", "wind2", "wind3", "wind4");
    }

    /**
     * List-valued names. These are built by tryToCreateDataSetProperty, not tryToCreateProperty,
     * and each one is backed by a ListDataSet that creates one row model per element.
     */
    @Override
    public Set<String> dataSetPropertyNames() {
        return Sets.newHashSet("cities", "foundItems", "itemCategories", "tubeCategories");
    }

    /**
     * Event targets, identified by method name plus parameter types. tryToCreateFunction rebuilds
     * each descriptor and compares it with equals, so a renamed method or a changed parameter type
     * has to be changed in both places. Every descriptor listed here has a branch there.
     */
    @Override
    public Set<MethodDescriptor> eventMethods() {
        return Sets.newHashSet(createMethodDescriptor("itemCategorySelected", ItemClickEvent.class), createMethodDescriptor("itemSelected", ItemClickEvent.class), createMethodDescriptor("showTechnicalTubes"), createMethodDescriptor("retrieveData"), createMethodDescriptor("showGasTubes"), createMethodDescriptor("getStateImage", WeatherService.WeatherData.class), createMethodDescriptor("showWaterTubes"), createMethodDescriptor("getTemperature", WeatherService.WeatherData.class), createMethodDescriptor("tubeCategorySelected", ItemClickEvent.class), createMethodDescriptor("changeDate"), createMethodDescriptor("getWind", WeatherService.WeatherData.class));
    }

    @Override
    public Map<String, Set<String>> propertyDependencies() {
        // Maps each dependent property to the set of properties whose change events make the
        // runtime re-read it. For example, setSearchMode fires searchMode, and the runtime then
        // re-reads notSearchMode. setFilterText fires filterText, and the runtime then re-reads
        // foundItems, emptySearchResult and itemCategories. The keys mirror the @DependsOnStateOf
        // annotations in the model. A property missing from this map gets no indirect refresh from
        // it.
        final Map<String, Set<String>> dependencies = Maps.newHashMap();
        // All sixteen forecast cells (time, wind, temperature and state image for slots 1 to 4)
        // hang off weatherAvailable, as does weatherNotAvailable. One event on that name therefore
        // refreshes the whole forecast block.
        dependencies.put("time4", Sets.newHashSet("weatherAvailable"));
        dependencies.put("stateImage4", Sets.newHashSet("weatherAvailable"));
        dependencies.put("temperature3", Sets.newHashSet("weatherAvailable"));
        dependencies.put("temperature1", Sets.newHashSet("weatherAvailable"));
        dependencies.put("weatherNotAvailable", Sets.newHashSet("weatherAvailable"));
        dependencies.put("wind3", Sets.newHashSet("weatherAvailable"));
        dependencies.put("time3", Sets.newHashSet("weatherAvailable"));
        dependencies.put("time1", Sets.newHashSet("weatherAvailable"));
        // The three filterText dependents are the category list, the found items and the
        // empty-result flag, so one change to the search text re-reads all three together.
        dependencies.put("itemCategories", Sets.newHashSet("filterText"));
        dependencies.put("wind4", Sets.newHashSet("weatherAvailable"));
        dependencies.put("notSearchMode", Sets.newHashSet("searchMode"));
        dependencies.put("emptySearchResult", Sets.newHashSet("filterText"));
        // exchangeEuro and exchangeDollar both follow exchangeAvailable. Firing that one name
        // updates both rate texts.
        dependencies.put("exchangeEuro", Sets.newHashSet("exchangeAvailable"));
        dependencies.put("stateImage3", Sets.newHashSet("weatherAvailable"));
        dependencies.put("time2", Sets.newHashSet("weatherAvailable"));
        dependencies.put("temperature4", Sets.newHashSet("weatherAvailable"));
        dependencies.put("exchangeDollar", Sets.newHashSet("exchangeAvailable"));
        dependencies.put("temperature2", Sets.newHashSet("weatherAvailable"));
        dependencies.put("wind2", Sets.newHashSet("weatherAvailable"));
        dependencies.put("stateImage2", Sets.newHashSet("weatherAvailable"));
        dependencies.put("wind1", Sets.newHashSet("weatherAvailable"));
        dependencies.put("foundItems", Sets.newHashSet("filterText"));
        dependencies.put("stateImage1", Sets.newHashSet("weatherAvailable"));
        // A fresh HashMap is built on every call, so a caller that changes the returned map does
        // not affect later calls.
        return dependencies;
    }

    /**
     * Builds the accessor for one simple property by testing the name against each known string in
     * turn. An unknown name falls through every branch and yields null. Each branch pairs a
     * descriptor with an AbstractGetSet that overrides getValue, setValue or both, and each
     * override delegates to the model.
     */
    @Override
    public SimpleProperty tryToCreateProperty(String propertyName) {
        SimpleProperty property = null;
        if (propertyName.equals("exchangeEuro")) {
            // The two boolean flags follow which accessor methods the branch overrides. "true,
            // false" goes with a getter-only accessor, and "false, true" appears only for date,
            // which overrides setValue alone. "true, true" goes with both overrides, as in
            // filterText, searchMode, weatherText, exchangeAvailable, city and serviceAvailable.
            final PropertyDescriptor descriptor = createPropertyDescriptor(String.class, propertyName, true, false);
            final AbstractGetSet<?> getSet = new AbstractGetSet<String>(descriptor) {
                @Override
                public String getValue() {
                    return CatalogViewModel$$PM.this.presentationModel.getExchangeEuro();
                }
            };
            property = new SimpleProperty(this, descriptor, getSet);
        }
        else if (propertyName.equals("date")) {
            // date is the one property without a getValue override here. A binding can push a Date
            // into the model through setDate, but this accessor offers no read path.
            final PropertyDescriptor descriptor = createPropertyDescriptor(Date.class, propertyName, false, true);
            final AbstractGetSet<?> getSet = new AbstractGetSet<Date>(descriptor) {
                @Override
                public void setValue(Date newValue) {
                    CatalogViewModel$$PM.this.presentationModel.setDate(newValue);
                }
            };
            property = new SimpleProperty(this, descriptor, getSet);
        }
        else if (propertyName.equals("filterText")) {
            // Reads return the stored, already lower-cased text. Writes go through setFilterText,
            // which replaces null or anything shorter than two characters with an empty string,
            // ignores a case-insensitive repeat, and otherwise stores the lower-cased text and
            // fires filterText.
            final PropertyDescriptor descriptor = createPropertyDescriptor(String.class, propertyName, true, true);
            final AbstractGetSet<?> getSet = new AbstractGetSet<String>(descriptor) {
                @Override
                public String getValue() {
                    return CatalogViewModel$$PM.this.presentationModel.getFilterText();
                }
                @Override
                public void setValue(String newValue) {
                    // Trace of setFilterText: starting from null, writing "T" stores "" and fires,
                    // because "" does not equal null. Writing "Tr" then stores "tr" and fires.
                    // Writing "TR" next matches "tr" ignoring case, so nothing is stored and no
                    // event fires.
                    CatalogViewModel$$PM.this.presentationModel.setFilterText(newValue);
                }
            };
            property = new SimpleProperty(this, descriptor, getSet);
        }
        else if (propertyName.equals("stateImage3")) {
            final PropertyDescriptor descriptor = createPropertyDescriptor(Integer.class, propertyName, true, false);
            final AbstractGetSet<?> getSet = new AbstractGetSet<Integer>(descriptor) {
                @Override
                public Integer getValue() {
                    return CatalogViewModel$$PM.this.presentationModel.getStateImage3();
                }
            };
            property = new SimpleProperty(this, descriptor, getSet);
        }
        else if (propertyName.equals("searchMode")) {
            // The property is read and written as Boolean, while the model keeps a primitive
            // boolean.
            final PropertyDescriptor descriptor = createPropertyDescriptor(Boolean.class, propertyName, true, true);
            final AbstractGetSet<?> getSet = new AbstractGetSet<Boolean>(descriptor) {
                @Override
                public Boolean getValue() {
                    return CatalogViewModel$$PM.this.presentationModel.isSearchMode();
                }
                @Override
                public void setValue(Boolean newValue) {
                    // newValue is unboxed into setSearchMode(boolean), so a null Boolean throws
                    // NullPointerException. The model fires searchMode on every call, even when
                    // the value does not change, and the dependency map then makes the runtime
                    // re-read notSearchMode.
                    CatalogViewModel$$PM.this.presentationModel.setSearchMode(newValue);
                }
            };
            property = new SimpleProperty(this, descriptor, getSet);
        }
        else if (propertyName.equals("time1")) {
            final PropertyDescriptor descriptor = createPropertyDescriptor(String.class, propertyName, true, false);
            final AbstractGetSet<?> getSet = new AbstractGetSet<String>(descriptor) {
                @Override
                public String getValue() {
                    return CatalogViewModel$$PM.this.presentationModel.getTime1();
                }
            };
            property = new SimpleProperty(this, descriptor, getSet);
        }
        else if (propertyName.equals("emptySearchResult")) {
            final PropertyDescriptor descriptor = createPropertyDescriptor(Boolean.class, propertyName, true, false);
            final AbstractGetSet<?> getSet = new AbstractGetSet<Boolean>(descriptor) {
                @Override
                public Boolean getValue() {
                    // isEmptySearchResult calls getFoundItems itself, so each read of this flag
                    // reruns the whole search and refills the shared found-items list. It is true
                    // for null text, for text shorter than two characters, or when the search
                    // finds nothing.
                    return CatalogViewModel$$PM.this.presentationModel.isEmptySearchResult();
                }
            };
            property = new SimpleProperty(this, descriptor, getSet);
        }
        else if (propertyName.equals("temperature2")) {
            final PropertyDescriptor descriptor = createPropertyDescriptor(String.class, propertyName, true, false);
            final AbstractGetSet<?> getSet = new AbstractGetSet<String>(descriptor) {
                @Override
                public String getValue() {
                    return CatalogViewModel$$PM.this.presentationModel.getTemperature2();
                }
            };
            property = new SimpleProperty(this, descriptor, getSet);
        }
        else if (propertyName.equals("temperature3")) {
            final PropertyDescriptor descriptor = createPropertyDescriptor(String.class, propertyName, true, false);
            final AbstractGetSet<?> getSet = new AbstractGetSet<String>(descriptor) {
                @Override
                public String getValue() {
                    return CatalogViewModel$$PM.this.presentationModel.getTemperature3();
                }
            };
            property = new SimpleProperty(this, descriptor, getSet);
        }
        else if (propertyName.equals("stateImage2")) {
            final PropertyDescriptor descriptor = createPropertyDescriptor(Integer.class, propertyName, true, false);
            final AbstractGetSet<?> getSet = new AbstractGetSet<Integer>(descriptor) {
                @Override
                public Integer getValue() {
                    return CatalogViewModel$$PM.this.presentationModel.getStateImage2();
                }
            };
            property = new SimpleProperty(this, descriptor, getSet);
        }
        else if (propertyName.equals("weatherText")) {
            final PropertyDescriptor descriptor = createPropertyDescriptor(String.class, propertyName, true, true);
            final AbstractGetSet<?> getSet = new AbstractGetSet<String>(descriptor) {
                @Override
                public String getValue() {
                    return CatalogViewModel$$PM.this.presentationModel.getWeatherText();
                }
                @Override
                public void setValue(String newValue) {
                    CatalogViewModel$$PM.this.presentationModel.setWeatherText(newValue);
                }
            };
            property = new SimpleProperty(this, descriptor, getSet);
        }
        else if (propertyName.equals("notSearchMode")) {
            // Computed by the model as the negation of searchMode, with no setter. It stays
            // current only because the dependency map ties it to searchMode events.
            final PropertyDescriptor descriptor = createPropertyDescriptor(Boolean.class, propertyName, true, false);
            final AbstractGetSet<?> getSet = new AbstractGetSet<Boolean>(descriptor) {
                @Override
                public Boolean getValue() {
                    return CatalogViewModel$$PM.this.presentationModel.isNotSearchMode();
                }
            };
            property = new SimpleProperty(this, descriptor, getSet);
        }
        else if (propertyName.equals("weatherForCurrentDate")) {
            // Unlike the other simple properties, this one hands out a
            // WeatherService.WeatherForecast object rather than text, a number or a flag. No entry
            // in the dependency map refreshes it.
            final PropertyDescriptor descriptor = createPropertyDescriptor(WeatherService.WeatherForecast.class, propertyName, true, false);
            final AbstractGetSet<?> getSet = new AbstractGetSet<WeatherService.WeatherForecast>(descriptor) {
                @Override
                public WeatherService.WeatherForecast getValue() {
                    return CatalogViewModel$$PM.this.presentationModel.getWeatherForCurrentDate();
                }
            };
            property = new SimpleProperty(this, descriptor, getSet);
        }
        else if (propertyName.equals("wind3")) {
            final PropertyDescriptor descriptor = createPropertyDescriptor(String.class, propertyName, true, false);
            final AbstractGetSet<?> getSet = new AbstractGetSet<String>(descriptor) {
                @Override
                public String getValue() {
                    return CatalogViewModel$$PM.this.presentationModel.getWind3();
                }
            };
            property = new SimpleProperty(this, descriptor, getSet);
        }
        else if (propertyName.equals("exchangeAvailable")) {
            // Readable and writable. Through the dependency map, exchangeDollar and exchangeEuro
            // are re-read whenever an event names this property.
            final PropertyDescriptor descriptor = createPropertyDescriptor(Boolean.class, propertyName, true, true);
            final AbstractGetSet<?> getSet = new AbstractGetSet<Boolean>(descriptor) {
                @Override
                public Boolean getValue() {
                    return CatalogViewModel$$PM.this.presentationModel.isExchangeAvailable();
                }
                @Override
                public void setValue(Boolean newValue) {
                    CatalogViewModel$$PM.this.presentationModel.setExchangeAvailable(newValue);
                }
            };
            property = new SimpleProperty(this, descriptor, getSet);
        }
        else if (propertyName.equals("time4")) {
            final PropertyDescriptor descriptor = createPropertyDescriptor(String.class, propertyName, true, false);
            final AbstractGetSet<?> getSet = new AbstractGetSet<String>(descriptor) {
                @Override
                public String getValue() {
                    return CatalogViewModel$$PM.this.presentationModel.getTime4();
                }
            };
            property = new SimpleProperty(this, descriptor, getSet);
        }
        else if (propertyName.equals("dateText")) {
            final PropertyDescriptor descriptor = createPropertyDescriptor(String.class, propertyName, true, false);
            final AbstractGetSet<?> getSet = new AbstractGetSet<String>(descriptor) {
                @Override
                public String getValue() {
                    return CatalogViewModel$$PM.this.presentationModel.getDateText();
                }
            };
            property = new SimpleProperty(this, descriptor, getSet);
        }
        else if (propertyName.equals("weatherNotAvailable")) {
            final PropertyDescriptor descriptor = createPropertyDescriptor(Boolean.class, propertyName, true, false);
            final AbstractGetSet<?> getSet = new AbstractGetSet<Boolean>(descriptor) {
                @Override
                public Boolean getValue() {
                    return CatalogViewModel$$PM.this.presentationModel.isWeatherNotAvailable();
                }
            };
            property = new SimpleProperty(this, descriptor, getSet);
        }
        else if (propertyName.equals("exchangeDollar")) {
            final PropertyDescriptor descriptor = createPropertyDescriptor(String.class, propertyName, true, false);
            final AbstractGetSet<?> getSet = new AbstractGetSet<String>(descriptor) {
                @Override
                public String getValue() {
                    return CatalogViewModel$$PM.this.presentationModel.getExchangeDollar();
                }
            };
            property = new SimpleProperty(this, descriptor, getSet);
        }
        else if (propertyName.equals("weatherAvailable")) {
            // Read-only here, yet the sixteen forecast cells and weatherNotAvailable depend on it.
            // Whatever code fires weatherAvailable therefore drives the refresh of the whole
            // forecast block.
            final PropertyDescriptor descriptor = createPropertyDescriptor(Boolean.class, propertyName, true, false);
            final AbstractGetSet<?> getSet = new AbstractGetSet<Boolean>(descriptor) {
                @Override
                public Boolean getValue() {
                    return CatalogViewModel$$PM.this.presentationModel.isWeatherAvailable();
                }
            };
            property = new SimpleProperty(this, descriptor, getSet);
        }
        else if (propertyName.equals("temperature1")) {
            final PropertyDescriptor descriptor = createPropertyDescriptor(String.class, propertyName, true, false);
            final AbstractGetSet<?> getSet = new AbstractGetSet<String>(descriptor) {
                @Override
                public String getValue() {
                    return CatalogViewModel$$PM.this.presentationModel.getTemperature1();
                }
            };
            property = new SimpleProperty(this, descriptor, getSet);
        }
        else if (propertyName.equals("exchangeNotAvailable")) {
            final PropertyDescriptor descriptor = createPropertyDescriptor(Boolean.class, propertyName, true, false);
            final AbstractGetSet<?> getSet = new AbstractGetSet<Boolean>(descriptor) {
                @Override
                public Boolean getValue() {
                    return CatalogViewModel$$PM.this.presentationModel.isExchangeNotAvailable();
                }
            };
            property = new SimpleProperty(this, descriptor, getSet);
        }
        else if (propertyName.equals("city")) {
            // One of the few string properties the view may also write. Both directions go to the
            // model's city accessors, and no property in the dependency map depends on city.
            final PropertyDescriptor descriptor = createPropertyDescriptor(String.class, propertyName, true, true);
            final AbstractGetSet<?> getSet = new AbstractGetSet<String>(descriptor) {
                @Override
                public String getValue() {
                    return CatalogViewModel$$PM.this.presentationModel.getCity();
                }
                @Override
                public void setValue(String newValue) {
                    CatalogViewModel$$PM.this.presentationModel.setCity(newValue);
                }
            };
            property = new SimpleProperty(this, descriptor, getSet);
        }
        else if (propertyName.equals("stateImage1")) {
            final PropertyDescriptor descriptor = createPropertyDescriptor(Integer.class, propertyName, true, false);
            final AbstractGetSet<?> getSet = new AbstractGetSet<Integer>(descriptor) {
                @Override
                public Integer getValue() {
                    return CatalogViewModel$$PM.this.presentationModel.getStateImage1();
                }
            };
            property = new SimpleProperty(this, descriptor, getSet);
        }
        else if (propertyName.equals("time2")) {
            final PropertyDescriptor descriptor = createPropertyDescriptor(String.class, propertyName, true, false);
            final AbstractGetSet<?> getSet = new AbstractGetSet<String>(descriptor) {
                @Override
                public String getValue() {
                    return CatalogViewModel$$PM.this.presentationModel.getTime2();
                }
            };
            property = new SimpleProperty(this, descriptor, getSet);
        }
        else if (propertyName.equals("wind1")) {
            final PropertyDescriptor descriptor = createPropertyDescriptor(String.class, propertyName, true, false);
            final AbstractGetSet<?> getSet = new AbstractGetSet<String>(descriptor) {
                @Override
                public String getValue() {
                    return CatalogViewModel$$PM.this.presentationModel.getWind1();
                }
            };
            property = new SimpleProperty(this, descriptor, getSet);
        }
        else if (propertyName.equals("wind4")) {
            final PropertyDescriptor descriptor = createPropertyDescriptor(String.class, propertyName, true, false);
            final AbstractGetSet<?> getSet = new AbstractGetSet<String>(descriptor) {
                @Override
                public String getValue() {
                    return CatalogViewModel$$PM.this.presentationModel.getWind4();
                }
            };
            property = new SimpleProperty(this, descriptor, getSet);
        }
        else if (propertyName.equals("time3")) {
            final PropertyDescriptor descriptor = createPropertyDescriptor(String.class, propertyName, true, false);
            final AbstractGetSet<?> getSet = new AbstractGetSet<String>(descriptor) {
                @Override
                public String getValue() {
                    return CatalogViewModel$$PM.this.presentationModel.getTime3();
                }
            };
            property = new SimpleProperty(this, descriptor, getSet);
        }
        else if (propertyName.equals("wind2")) {
            final PropertyDescriptor descriptor = createPropertyDescriptor(String.class, propertyName, true, false);
            final AbstractGetSet<?> getSet = new AbstractGetSet<String>(descriptor) {
                @Override
                public String getValue() {
                    return CatalogViewModel$$PM.this.presentationModel.getWind2();
                }
            };
            property = new SimpleProperty(this, descriptor, getSet);
        }
        else if (propertyName.equals("serviceAvailable")) {
            // Readable and writable like exchangeAvailable, but nothing in the dependency map
            // depends on it, so only an event naming serviceAvailable refreshes its bound views.
            final PropertyDescriptor descriptor = createPropertyDescriptor(Boolean.class, propertyName, true, true);
            final AbstractGetSet<?> getSet = new AbstractGetSet<Boolean>(descriptor) {
                @Override
                public Boolean getValue() {
                    return CatalogViewModel$$PM.this.presentationModel.isServiceAvailable();
                }
                @Override
                public void setValue(Boolean newValue) {
                    CatalogViewModel$$PM.this.presentationModel.setServiceAvailable(newValue);
                }
            };
            property = new SimpleProperty(this, descriptor, getSet);
        }
        else if (propertyName.equals("temperature4")) {
            final PropertyDescriptor descriptor = createPropertyDescriptor(String.class, propertyName, true, false);
            final AbstractGetSet<?> getSet = new AbstractGetSet<String>(descriptor) {
                @Override
                public String getValue() {
                    return CatalogViewModel$$PM.this.presentationModel.getTemperature4();
                }
            };
            property = new SimpleProperty(this, descriptor, getSet);
        }
        else if (propertyName.equals("stateImage4")) {
            final PropertyDescriptor descriptor = createPropertyDescriptor(Integer.class, propertyName, true, false);
            final AbstractGetSet<?> getSet = new AbstractGetSet<Integer>(descriptor) {
                @Override
                public Integer getValue() {
                    return CatalogViewModel$$PM.this.presentationModel.getStateImage4();
                }
            };
            property = new SimpleProperty(this, descriptor, getSet);
        }
        // Still null when no branch matched, so a name outside propertyNames yields no property.
        return property;
    }

    /**
     * Builds a list property in the same way. A getter supplies the backing list, and a factory
     * supplies a fresh row model for each element. Any name other than the four in
     * dataSetPropertyNames returns null.
     */
    @Override
    public DataSetProperty tryToCreateDataSetProperty(String propertyName) {
        DataSetProperty property = null;
        if (propertyName.equals("cities")) {
            // The descriptor uses the raw List type, so element types are not checked here. The
            // row wrapper the factory creates has to suit the elements the getter returns.
            final PropertyDescriptor descriptor = createDataSetPropertyDescriptor(List.class, propertyName);
            final AbstractGetSet<?> getSet = new AbstractGetSet<List>(descriptor) {
                @Override
                public List getValue() {
                    return CatalogViewModel$$PM.this.presentationModel.getCities();
                }
            };
            // The factory ignores itemViewType, so every row of this list gets the same wrapper
            // type. Each call builds a new CityPresentationModel, so rows share no row-model
            // state.
            final RefreshableItemPresentationModelFactory factory = new RefreshableItemPresentationModelFactory() {
                @Override
                public RefreshableItemPresentationModel create(int itemViewType) {
                    return new CityPresentationModel$$IPM(new CityPresentationModel());
                }
            };
            // ListDataSet pairs the factory with the getter, so each time the data set reads
            // getValue it sees whatever list the model returns at that moment.
            property = new DataSetProperty(this, descriptor, new ListDataSet(factory, getSet), PreInitializingViews.DEFAULT);
        }
        else if (propertyName.equals("foundItems")) {
            final PropertyDescriptor descriptor = createDataSetPropertyDescriptor(List.class, propertyName);
            final AbstractGetSet<?> getSet = new AbstractGetSet<List>(descriptor) {
                @Override
                public List getValue() {
                    // getFoundItems clears and refills the same ArrayList on every call, so each
                    // read repeats the full scan over all item categories. Example: with filter
                    // "pe" and items named "PE tube" and "Pipe", both lower-cased names contain
                    // "pe", so two rows appear. itemSelected indexes into this same list instance,
                    // so its positions match the last refill.
                    return CatalogViewModel$$PM.this.presentationModel.getFoundItems();
                }
            };
            final RefreshableItemPresentationModelFactory factory = new RefreshableItemPresentationModelFactory() {
                @Override
                public RefreshableItemPresentationModel create(int itemViewType) {
                    // Found items are rendered with the same row model used by the item list
                    // screen.
                    return new ItemListElementViewModel$$IPM(new ItemListElementViewModel());
                }
            };
            property = new DataSetProperty(this, descriptor, new ListDataSet(factory, getSet), PreInitializingViews.DEFAULT);
        }
        else if (propertyName.equals("tubeCategories")) {
            final PropertyDescriptor descriptor = createDataSetPropertyDescriptor(List.class, propertyName);
            final AbstractGetSet<?> getSet = new AbstractGetSet<List>(descriptor) {
                @Override
                public List getValue() {
                    // Returned from App.current's model without filtering. tubeCategorySelected
                    // indexes this getter's list by click position, and showGasTubes,
                    // showWaterTubes and showTechnicalTubes scan it for ids 1, 2 and 3.
                    return CatalogViewModel$$PM.this.presentationModel.getTubeCategories();
                }
            };
            final RefreshableItemPresentationModelFactory factory = new RefreshableItemPresentationModelFactory() {
                @Override
                public RefreshableItemPresentationModel create(int itemViewType) {
                    return new TubeCategoryViewModel$$IPM(new TubeCategoryViewModel());
                }
            };
            property = new DataSetProperty(this, descriptor, new ListDataSet(factory, getSet), PreInitializingViews.DEFAULT);
        }
        else if (propertyName.equals("itemCategories")) {
            final PropertyDescriptor descriptor = createDataSetPropertyDescriptor(List.class, propertyName);
            final AbstractGetSet<?> getSet = new AbstractGetSet<List>(descriptor) {
                @Override
                public List getValue() {
                    // Also read from App.current's model. A filterText event triggers a re-read
                    // through the dependency map, and itemCategorySelected maps a click position
                    // back into this getter's list.
                    return CatalogViewModel$$PM.this.presentationModel.getItemCategories();
                }
            };
            final RefreshableItemPresentationModelFactory factory = new RefreshableItemPresentationModelFactory() {
                @Override
                public RefreshableItemPresentationModel create(int itemViewType) {
                    return new ItemCategoryViewModel$$IPM(new ItemCategoryViewModel());
                }
            };
            property = new DataSetProperty(this, descriptor, new ListDataSet(factory, getSet), PreInitializingViews.DEFAULT);
        }
        return property;
    }

    /**
     * Returns a Function for a method descriptor by rebuilding each known descriptor and comparing
     * with equals, so a match needs the same name and the same parameter types. An unmatched
     * descriptor gets null.
     */
    @Override
    public Function tryToCreateFunction(MethodDescriptor methodDescriptor) {
        if (methodDescriptor.equals(createMethodDescriptor("itemCategorySelected", ItemClickEvent.class))) {
            return new Function() {
                @Override
                public Object call(Object... args) {
                    // The cast assumes the first argument is the ItemClickEvent named in the
                    // descriptor. Any other type throws ClassCastException, and an empty args
                    // array throws ArrayIndexOutOfBoundsException.
                    CatalogViewModel$$PM.this.presentationModel.itemCategorySelected((ItemClickEvent)args[0]);
                    // Void handlers hand null back to the caller.
                    return null;
                }
            };
        }
        else if (methodDescriptor.equals(createMethodDescriptor("itemSelected", ItemClickEvent.class))) {
            return new Function() {
                @Override
                public Object call(Object... args) {
                    // Looks the item up in the model's foundItems field by click position, which
                    // relies on getFoundItems having filled that list for the rows on screen. The
                    // item is then opened through FragmentChangeRequest.
                    CatalogViewModel$$PM.this.presentationModel.itemSelected((ItemClickEvent)args[0]);
                    return null;
                }
            };
        }
        else if (methodDescriptor.equals(createMethodDescriptor("showTechnicalTubes"))) {
            return new Function() {
                @Override
                public Object call(Object... args) {
                    // Scans the tube categories for id 3 and requests a TubeFragment for each
                    // match, because the loop never breaks. If no category has that id, nothing is
                    // shown.
                    CatalogViewModel$$PM.this.presentationModel.showTechnicalTubes();
                    return null;
                }
            };
        }
        else if (methodDescriptor.equals(createMethodDescriptor("retrieveData"))) {
            return new Function() {
                @Override
                public Object call(Object... args) {
                    // retrieveData and changeDate take no arguments and are not declared in
                    // CatalogViewModel's own body, so they come from its superclass chain.
                    CatalogViewModel$$PM.this.presentationModel.retrieveData();
                    return null;
                }
            };
        }
        else if (methodDescriptor.equals(createMethodDescriptor("showGasTubes"))) {
            return new Function() {
                @Override
                public Object call(Object... args) {
                    // Same scan as showTechnicalTubes, but for category id 1.
                    CatalogViewModel$$PM.this.presentationModel.showGasTubes();
                    return null;
                }
            };
        }
        else if (methodDescriptor.equals(createMethodDescriptor("getStateImage", WeatherService.WeatherData.class))) {
            return new Function() {
                @Override
                public Object call(Object... args) {
                    // Unlike the handlers, the three WeatherData functions pass the model's result
                    // back to the caller: an Integer here, and a String for getTemperature and
                    // getWind.
                    final Integer result = CatalogViewModel$$PM.this.presentationModel.getStateImage((WeatherService.WeatherData)args[0]);
                    return result;
                }
            };
        }
        else if (methodDescriptor.equals(createMethodDescriptor("showWaterTubes"))) {
            return new Function() {
                @Override
                public Object call(Object... args) {
                    // Same scan, for category id 2.
                    CatalogViewModel$$PM.this.presentationModel.showWaterTubes();
                    return null;
                }
            };
        }
        else if (methodDescriptor.equals(createMethodDescriptor("getTemperature", WeatherService.WeatherData.class))) {
            return new Function() {
                @Override
                public Object call(Object... args) {
                    final String result = CatalogViewModel$$PM.this.presentationModel.getTemperature((WeatherService.WeatherData)args[0]);
                    return result;
                }
            };
        }
        else if (methodDescriptor.equals(createMethodDescriptor("tubeCategorySelected", ItemClickEvent.class))) {
            return new Function() {
                @Override
                public Object call(Object... args) {
                    // The click position indexes getTubeCategories(). A position outside that list
                    // throws IndexOutOfBoundsException from List.get.
                    CatalogViewModel$$PM.this.presentationModel.tubeCategorySelected((ItemClickEvent)args[0]);
                    return null;
                }
            };
        }
        else if (methodDescriptor.equals(createMethodDescriptor("changeDate"))) {
            return new Function() {
                @Override
                public Object call(Object... args) {
                    CatalogViewModel$$PM.this.presentationModel.changeDate();
                    return null;
                }
            };
        }
        else if (methodDescriptor.equals(createMethodDescriptor("getWind", WeatherService.WeatherData.class))) {
            return new Function() {
                @Override
                public Object call(Object... args) {
                    final String result = CatalogViewModel$$PM.this.presentationModel.getWind((WeatherService.WeatherData)args[0]);
                    return result;
                }
            };
        }
        // Reached only when no known descriptor matched.
        return null;
    }
}
