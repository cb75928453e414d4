/*
 * View model for a weather card with a selectable date and city. retrieveData checks the network,
 * asks the weather service for the current city's forecasts, and stores them in a map keyed by day
 * of year. The selected date, which defaults to creation time, picks one forecast from that map.
 * Four numbered slots read data entries 0 to 3 of that forecast as time, icon, temperature and
 * wind. Those getters depend on the weatherAvailable property, which fires when data arrives, when
 * the date changes and when the city changes. Changing the city saves the model, clears the map
 * and fetches again.
 */
package ru.talvonor.tubeplast.viewmodel.catalog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.robobinding.annotation.DependsOnStateOf;
import org.robobinding.annotation.ItemPresentationModel;

import ru.talvonor.tubeplast.App;
import ru.talvonor.tubeplast.R;
import ru.talvonor.tubeplast.events.DialogShowRequest;
import ru.talvonor.tubeplast.events.MessageShowRequest;
import ru.talvonor.tubeplast.presentation.dialogs.DateDialog;
import ru.talvonor.tubeplast.services.weather.WeatherService;
import ru.talvonor.tubeplast.util.Helper;
import ru.talvonor.tubeplast.viewmodel.BaseViewModel;

public class WeatherViewModel extends BaseViewModel {

    /**
     * Keyed by Calendar.DAY_OF_YEAR only, so lookups match by day of year regardless of year. Null
     * means nothing is loaded for the current city.
     */
    private HashMap<Integer, WeatherService.WeatherForecast> weather = null;

    private String weatherText;
    /**
     * Becomes false when retrieveData finds no network, and true again when a later call finds
     * one.
     */
    private boolean serviceAvailable = false;

    /**
     * Static, so every instance formats through the same formatter as two-digit day, two-digit
     * month and four-digit year, separated by dots.
     */
    private static final SimpleDateFormat dateFormat = new SimpleDateFormat("dd.MM.yyyy");
    private Date date = Calendar.getInstance().getTime();

    public void retrieveData() {
        // Nothing is fetched when the selected date already has a forecast. A date missing from
        // the map leads to a new request for the whole city.
        if (!isWeatherAvailable()) {

            // Without a network only the service flag changes. The map and weatherText keep their
            // previous values.
            if (!Helper.isNetworkAvailable(App.current)) {
                setServiceAvailable(false);
                return;
            }

            setServiceAvailable(true);

            // Shown while the request is in flight. An Error callback leaves this text in place.
            setWeatherText(App.current.getString(R.string.weather_retrieving));

            App.current.getWeatherService().getWeather(getCity(), new WeatherService.WeatherListener() {
                @Override
                public void Success(final WeatherService.WeatherForecast[] fc) {
                    // Set on every success, before the map is filled. Views show it only while no
                    // forecast matches the selected date.
                    setWeatherText(App.current.getString(R.string.weather_not_found));

                    if (fc == null) {
                        weather = null;
                        getPresentationModelChangeSupport().firePropertyChange("weatherAvailable");
                    } else {
                        weather = new HashMap<>();

                        // If two forecasts share a day of year, the later one in the array
                        // replaces the earlier.
                        for(WeatherService.WeatherForecast wf: fc){
                            Calendar c = Calendar.getInstance();
                            c.setTime(wf.getDate());
                            weather.put(c.get(Calendar.DAY_OF_YEAR), wf);
                        }

                        getPresentationModelChangeSupport().firePropertyChange("weatherAvailable");
                    }
                }

                @Override
                public void Error(String text) {
                    MessageShowRequest.showError(text);
                }
            });
        }
    }

    /**
     * Fires dateText and weatherAvailable so the date label and all slot getters recompute for the
     * new day. It does not start a fetch.
     */
    public void setDate(Date newDate){
        this.date = newDate;
        getPresentationModelChangeSupport().firePropertyChange("dateText");
        getPresentationModelChangeSupport().firePropertyChange("weatherAvailable");
    }

    public void changeDate(){
        // Opens a date dialog seeded with the currently selected date.
        DialogShowRequest.show(DateDialog.create(date));
    }

    public String getDateText(){
        return dateFormat.format(date);
    }

    public String getWeatherText() {
        return weatherText;
    }

    public void setWeatherText(String weatherText) {
        this.weatherText = weatherText;
        getPresentationModelChangeSupport().firePropertyChange("weatherText");
    }

    public boolean isServiceAvailable() {
        return serviceAvailable;
    }

    /**
     * Fires only on an actual change, so repeated calls with the same value raise no events.
     */
    public void setServiceAvailable(boolean serviceAvailable) {
        if (this.serviceAvailable != serviceAvailable) {
            this.serviceAvailable = serviceAvailable;
            getPresentationModelChangeSupport().firePropertyChange("serviceAvailable");
        }
    }

    /**
     * True only when the map is loaded and holds an entry for the selected date's day of year.
     */
    public boolean isWeatherAvailable() {
        return weather != null && getWeatherForCurrentDate() != null;
    }

    @DependsOnStateOf("weatherAvailable")
    public boolean isWeatherNotAvailable() {
        return !isWeatherAvailable();
    }

    @ItemPresentationModel(CityPresentationModel.class)
    public List<String> getCities() {
        return App.current.getModel().getCities();
    }

    public String getCity() {
        return App.current.getModel().getCurrentCity();
    }

    /**
     * Order matters: the city is saved and the map cleared before retrieveData runs, so
     * isWeatherAvailable is false there and a new request starts.
     */
    public void setCity(String value) {
        App.current.getModel().setCurrentCity(value);
        App.current.saveModel();
        weather = null;
        getPresentationModelChangeSupport().firePropertyChange("weatherAvailable");
        retrieveData();
    }

    private String getTime(WeatherService.WeatherData w){
        return w == null ? "-" : w.getTimeOfDay().toString();
    }

    /**
     * Falls back to the sun icon for null data and for any type the switch does not list. Windy,
     * Clear and PartlyCoudy pick a night variant when the time of day is Night.
     */
    public int getStateImage(WeatherService.WeatherData w) {

        int result = R.drawable.sun;
        if (w != null) {
            switch (w.getType()) {
                case RainSnow: {
                    result = R.drawable.rain_snow;
                    break;
                }
                case Windy: {
                    result = w.getTimeOfDay() == WeatherService.TimeOfDay.Night ? R.drawable.wind_moon : R.drawable.wind_sun;
                    break;
                }
                case Snow: {
                    result = R.drawable.snow;
                    break;
                }
                case Rain: {
                    result = R.drawable.rain;
                    break;
                }
                case Clear: {
                    result = w.getTimeOfDay() == WeatherService.TimeOfDay.Night ? R.drawable.moon : R.drawable.sun;
                    break;
                }
                case Storm: {
                    result = R.drawable.storm;
                    break;
                }
                case Cloudy: {
                    result = R.drawable.cloud_full;
                    break;
                }
                case MostlyCoudy: {
                    result = R.drawable.cloud;
                    break;
                }
                case PartlyCoudy: {
                    result = w.getTimeOfDay() == WeatherService.TimeOfDay.Night ? R.drawable.cloud_moon : R.drawable.cloud_sun;
                    break;
                }
            }

        }
        return result;
    }

    public String getTemperature(WeatherService.WeatherData w) {
        return w == null ? "-" : App.current.getString(R.string.temp_template, w.getTemp());
    }


    public String getWind(WeatherService.WeatherData w) {
        // Speeds below 0.1 show the no-wind string. For example, 0.05 gives wind_none and 3.2
        // gives wind_template formatted with 3.2.
        return w == null ? "-" : (w.getWind() < 0.1 ? App.current.getString(R.string.wind_none) : App.current.getString(R.string.wind_template, w.getWind()));
    }

    /**
     * Converts the selected date to its day of year and looks it up. Returns null when the map is
     * unset or has no entry for that day.
     */
    public WeatherService.WeatherForecast getWeatherForCurrentDate(){
       if(weather == null){
           return null;
       }
       Calendar c = Calendar.getInstance();
       c.setTime(date);
       return weather.get(c.get(Calendar.DAY_OF_YEAR));
    }

    /**
     * Slots 1 to 4 read getData() indices 0 to 3, so slot 4 requires each forecast to carry at
     * least four entries. Each returns "-" when no forecast matches the date.
     */
    @DependsOnStateOf("weatherAvailable")
    public String getTime1() {
        WeatherService.WeatherForecast f = getWeatherForCurrentDate();
        return f == null ? "-" : getTime(f.getData()[0]);
    }

    @DependsOnStateOf("weatherAvailable")
    public int getStateImage1() {
        WeatherService.WeatherForecast f = getWeatherForCurrentDate();
        // Returns 0 when no forecast matches the date, unlike getStateImage, which gives the sun
        // icon for null data.
        return f == null ? 0 : getStateImage(f.getData()[0]);
    }

    @DependsOnStateOf("weatherAvailable")
    public String getTemperature1() {
        WeatherService.WeatherForecast f = getWeatherForCurrentDate();
        return f == null ? "-" : getTemperature(f.getData()[0]);
    }

    @DependsOnStateOf("weatherAvailable")
    public String getWind1() {
        WeatherService.WeatherForecast f = getWeatherForCurrentDate();
        return f == null ? "-" : getWind(f.getData()[0]);
    }

    @DependsOnStateOf("weatherAvailable")
    public String getTime2() {
        WeatherService.WeatherForecast f = getWeatherForCurrentDate();
        return f == null ? "-" : getTime(f.getData()[1]);
    }

    @DependsOnStateOf("weatherAvailable")
    public int getStateImage2() {
        WeatherService.WeatherForecast f = getWeatherForCurrentDate();
        return f == null ? 0 : getStateImage(f.getData()[1]);
    }

    @DependsOnStateOf("weatherAvailable")
    public String getTemperature2() {
        WeatherService.WeatherForecast f = getWeatherForCurrentDate();
        return f == null ? "-" : getTemperature(f.getData()[1]);
    }

    @DependsOnStateOf("weatherAvailable")
    public String getWind2() {
        WeatherService.WeatherForecast f = getWeatherForCurrentDate();
        return f == null ? "-" : getWind(f.getData()[1]);
    }

    @DependsOnStateOf("weatherAvailable")
    public String getTime3() {
        WeatherService.WeatherForecast f = getWeatherForCurrentDate();
        return f == null ? "-" : getTime(f.getData()[2]);
    }

    @DependsOnStateOf("weatherAvailable")
    public int getStateImage3() {
        WeatherService.WeatherForecast f = getWeatherForCurrentDate();
        return f == null ? 0 : getStateImage(f.getData()[2]);
    }

    @DependsOnStateOf("weatherAvailable")
    public String getTemperature3() {
        WeatherService.WeatherForecast f = getWeatherForCurrentDate();
        return f == null ? "-" : getTemperature(f.getData()[2]);
    }

    @DependsOnStateOf("weatherAvailable")
    public String getWind3() {
        WeatherService.WeatherForecast f = getWeatherForCurrentDate();
        return f == null ? "-" : getWind(f.getData()[2]);
    }

    @DependsOnStateOf("weatherAvailable")
    public String getTime4() {
        WeatherService.WeatherForecast f = getWeatherForCurrentDate();
        return f == null ? "-" : getTime(f.getData()[3]);
    }

    @DependsOnStateOf("weatherAvailable")
    public int getStateImage4() {
        WeatherService.WeatherForecast f = getWeatherForCurrentDate();
        return f == null ? 0 : getStateImage(f.getData()[3]);
    }

    @DependsOnStateOf("weatherAvailable")
    public String getTemperature4() {
        WeatherService.WeatherForecast f = getWeatherForCurrentDate();
        return f == null ? "-" : getTemperature(f.getData()[3]);
    }

    @DependsOnStateOf("weatherAvailable")
    public String getWind4() {
        WeatherService.WeatherForecast f = getWeatherForCurrentDate();
        return f == null ? "-" : getWind(f.getData()[3]);
    }
}
