/*
 * Fetches a multi-day forecast for a city name through a weather library client set up for
 * OpenWeatherMap. initialize must run before getWeather, which searches the city on the app
 * executor, takes the first match and requests its hourly forecast. That list is condensed into
 * WeatherForecast objects, one starting now and one per following day, each holding four
 * WeatherData samples six hours apart, labelled by TimeOfDay and typed by WeatherType. Listener
 * calls are posted through App.current's handler; failures become the weather_error string, and a
 * search with no usable match gives Success(null).
 */
package ru.talvonor.tubeplast.services.weather;

import android.content.Context;
import android.util.Log;

import com.survivingwithandroid.weather.lib.StandardHttpClient;
import com.survivingwithandroid.weather.lib.WeatherClient;
import com.survivingwithandroid.weather.lib.WeatherConfig;
import com.survivingwithandroid.weather.lib.exception.WeatherLibException;
import com.survivingwithandroid.weather.lib.exception.WeatherProviderInstantiationException;
import com.survivingwithandroid.weather.lib.model.City;
import com.survivingwithandroid.weather.lib.model.HourForecast;
import com.survivingwithandroid.weather.lib.model.WeatherHourForecast;
import com.survivingwithandroid.weather.lib.provider.openweathermap.OpenweathermapProviderType;
import com.survivingwithandroid.weather.lib.request.WeatherRequest;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import ru.talvonor.tubeplast.App;
import ru.talvonor.tubeplast.R;

public class WeatherService {
    /**
     * Built by initialize; it stays null if building fails, because the exception there is only
     * logged.
     */
    private WeatherClient client;

    /**
     * Both methods run through App.current's handler; Success may get null when no city matched.
     */
    public interface WeatherListener
    {
        void Error(String error);
        void Success(WeatherForecast[] forecasts);
    }

    public void initialize(Context context)
    {
        WeatherClient.ClientBuilder builder = new WeatherClient.ClientBuilder();
        WeatherConfig config = new WeatherConfig();
        config.unitSystem = WeatherConfig.UNIT_SYSTEM.M;
        config.lang = "ru"; // If you want to use other langugage
        config.ApiKey = "YOUR_OPENWEATHERMAP_API_KEY";
        try {
            client = builder
                    .attach(context)
                    .provider(new OpenweathermapProviderType())
                    .httpClient(StandardHttpClient.class)
                    .config(config)
                    .build();
        } catch (WeatherProviderInstantiationException e) {
            Log.e(WeatherService.class.getSimpleName(), "Weather service ini error", e);
        }
    }

    /**
     * Returns at once; the search runs on the app executor and the result comes back only through
     * listener.
     */
    public void getWeather(final String city, final WeatherListener listener)
    {
        App.current.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // The name is URL-encoded before "&lang=ru" is appended, e.g. "New York"
                    // becomes "New+York&lang=ru", so characters in the name are escaped while the
                    // appended text is passed as written.
                    client.searchCity(URLEncoder.encode(city, "UTF-8") + "&lang=ru", new WeatherClient.CityEventListener() {
                        @Override
                        public void onCityListRetrieved(List<City> cites) {
                            // An empty list, a null list or any other failure reading the first
                            // entry is reported as Success(null), not Error, so listeners must
                            // accept a null array.
                            City city;
                            try {
                            city = cites.get(0);
                            } catch (Exception ex)
                            {
                                App.current.getHandler().post(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.Success(null);
                                    }
                                });

                                return;
                            }
                            // Only the first match is used, and the forecast request is made on
                            // whatever thread the library calls this listener on.
                            getWeatherInternal(city.getId(), listener);
                        }

                        @Override
                        public void onWeatherError(WeatherLibException weatherLibException) {
                            Log.e(WeatherService.class.getSimpleName(), "WeatherError: ", weatherLibException);
                            // Posting hands the listener call to App.current's handler instead of
                            // running it on the thread that delivers this error.
                            App.current.getHandler().post(new Runnable() {
                                @Override
                                public void run() {
                                    listener.Error(App.current.getString(R.string.weather_error));
                                }
                            });
                        }

                        @Override
                        public void onConnectionError(Throwable throwable) {
                            Log.e(WeatherService.class.getSimpleName(), "ConnectionError: ", throwable);
                            App.current.getHandler().post(new Runnable() {
                                @Override
                                public void run() {
                                    listener.Error(App.current.getString(R.string.weather_error));
                                }
                            });
                        }
                    });
                } catch (UnsupportedEncodingException e) {
                    // Java requires every platform to support UTF-8, so this branch exists to
                    // satisfy the checked exception of URLEncoder.encode.
                    App.current.getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            listener.Error(App.current.getString(R.string.weather_error));
                        }
                    });
                }
            }
        });
    }

    /**
     * Requests the hourly forecast for the matched city id and turns it into per-day summaries,
     * reporting through listener in the same way as getWeather.
     */
    private void getWeatherInternal(String id, final WeatherListener listener)
    {
        client.getHourForecastWeather(new WeatherRequest(id), new WeatherClient.HourForecastWeatherEventListener() {
            @Override
            public void onWeatherRetrieved(WeatherHourForecast currentWeather) {
                try {
                    final List<WeatherForecast> result = new ArrayList<>();

                    // c starts at the current time and is shared, and changed, across every
                    // buildWeather call below.
                    Calendar c = Calendar.getInstance();

                    // The first summary begins at entry 0 and takes its sample labels from the
                    // current hour.
                    result.add(buildWeather(currentWeather.getHourForecast(), 0, c));
                    // These three steps give the hours until 06:00 tomorrow: at 15:00 the result
                    // is 24 − 15 + 6 = 15, so the loop starts at index 15 / 3 + 1 = 6. With 40
                    // entries it builds days from indices 6, 14, 22 and 30, and it stops at 38
                    // because 38 + 8 is not below 40.
                    int hour = c.get(Calendar.HOUR_OF_DAY);
                    hour = 24 - hour;
                    hour += 6;

                    // Forecast entries are 3 hours apart, 8 per day; start from the next morning
                    for(int i = hour / 3 + 1; i + 8 < currentWeather.getHourForecast().size(); i += 8)
                    {
                        // Each pass moves c one day ahead and sets the hour to 7, so that day's
                        // labels run 7, 13, 19 and 1, which gives Morning, Day, Evening and Night.
                        c.add(Calendar.DAY_OF_YEAR, 1);
                        c.set(Calendar.HOUR_OF_DAY, 7);
                        result.add(buildWeather(currentWeather.getHourForecast(), i, c));
                    }

                    App.current.getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            listener.Success(result.toArray(new WeatherForecast[result.size()]));
                        }
                    });

                } catch (Exception ex)
                {
                    // Any exception while condensing, such as h.get(0) on an empty forecast list
                    // or a missing weather field, is reported as the generic weather error.
                    Log.e(WeatherService.class.getSimpleName(), "Parse error", ex);
                    App.current.getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            listener.Error(App.current.getString(R.string.weather_error));
                        }
                    });
                }
            }

            // Builds one summary of four samples: the labels step 6 hours from c's hour modulo 24,
            // and the source entry moves 2 places per sample.
            private WeatherForecast buildWeather(List<HourForecast> h, int index, Calendar c)
            {
                HourForecast currentWeather = h.get(index);
                WeatherData[] data = new WeatherData[4];
                int timeDiff = 0;
                int time = c.get(Calendar.HOUR_OF_DAY);
                for(int z = 0; z < 4; z++)
                {
                    // (time + z * 6) % 24 keeps the hour within 0..23; starting at 15 it gives 15,
                    // 21, 3 and 9, which are labelled Day, Evening, Night and Morning.
                    data[z] = new WeatherData(TimeOfDay.fromTime((time + z * 6) % 24),
                            WeatherType.fromForecast(currentWeather),
                            currentWeather.weather.wind.getSpeed(),
                            currentWeather.weather.temperature.getTemp());

                    // The entry advances only while one more entry lies beyond it, so near the end
                    // the last usable entry repeats; with 5 entries and index 0 the samples read
                    // entries 0, 2, 2 and 2.
                    timeDiff += 2;
                    if(h.size() > index + timeDiff + 1)
                        currentWeather = h.get(index + timeDiff);
                }

                // getTime returns a new Date, so later changes to c leave this summary's date as
                // it was.
                return new WeatherForecast(c.getTime(), data);
            }

            @Override
            public void onWeatherError(WeatherLibException weatherLibException) {
                Log.e(WeatherService.class.getSimpleName(), "WeatherError: ", weatherLibException);
                App.current.getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        listener.Error(App.current.getString(R.string.weather_error));
                    }
                });
            }

            @Override
            public void onConnectionError(Throwable throwable) {
                Log.e(WeatherService.class.getSimpleName(), "ConnectionError: ", throwable);
                App.current.getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        listener.Error(App.current.getString(R.string.weather_error));
                    }
                });
            }
        });
    }

    /**
     * One day's summary: the date it is labelled with and the four samples buildWeather made for
     * it.
     */
    public static class WeatherForecast implements Serializable
    {
        public Date getDate() {
            return date;
        }

        public WeatherData[] getData() {
            return data;
        }

        private Date date;

        public WeatherForecast(Date forDate, WeatherData[] data) {
            this.date = forDate;
            this.data = data;
        }

        private WeatherData[] data;
    }

    public static class WeatherData implements Serializable
    {
        /**
         * These starting values never show, since the only constructor assigns all four fields.
         */
        private WeatherType type = WeatherType.Clear;
        private double wind = 2.0;
        private double temp = 23;
        private TimeOfDay timeOfDay;

        public WeatherData(TimeOfDay timeOfDay, WeatherType type, double wind, double temp) {
            this.timeOfDay = timeOfDay;
            this.type = type;
            this.wind = wind;
            this.temp = temp;
        }

        public double getWind() {
            return wind;
        }

        public double getTemp() {
            return temp;
        }

        public WeatherType getType() {
            return type;
        }

        public TimeOfDay getTimeOfDay() {
            return timeOfDay;
        }
    }

    /**
     * Each constant covers the hours from start up to but not including end, and together they
     * span 0..23 with no gap or overlap.
     */
    public enum TimeOfDay
    {
        Morning(6, 12, "Утром"),
        Day(12, 18, "Днем"),
        Evening(18, 24, "Вечером"),
        Night(0, 6, "Ночью");
        private int start;
        private int end;
        private String name;
        TimeOfDay(int start, int end, String name)
        {
            this.start = start;
            this.end = end;
            this.name = name;
        }

        public static TimeOfDay fromTime(int time)
        {
            for(TimeOfDay t : TimeOfDay.values())
            {
                if(t.start <= time && t.end > time)
                    return t;
            }

            // Hours outside 0..23, such as 24 or -1, fall back to Day.
            return Day;
        }

        /**
         * Cycles Morning, Day, Evening, Night and back to Morning.
         */
        public TimeOfDay next()
        {
            switch (this)
            {
                case Day:
                    return Evening;
                case Evening:
                    return Night;
                case Night:
                    return Morning;
                case Morning:
                    return Day;
            }

            return Day;
        }

        /**
         * Returns the Russian display label instead of the constant name, so string concatenation
         * shows the label.
         */
        @Override
        public String toString() {
            return this.name;
        }
    }

    public enum WeatherType
    {
        RainSnow,
        Windy,
        Snow,
        Rain,
        Clear,
        Storm,
        Cloudy,
        PartlyCoudy,
        MostlyCoudy;

        /**
         * Groups the library's condition codes into this enum's coarser types; codes not listed
         * fall back to cloud cover.
         */
        public static WeatherType fromForecast(HourForecast f)
        {
            WeatherType type = null;
            switch (f.weather.currentCondition.getWeatherCode())
            {
                case TORNADO:
                case TROPICAL_STORM:
                case HURRICANE:
                case SEVERE_THUNDERSTORMS:
                case THUNDERSTORMS:
                case ISOLATED_THUDERSHOWERS:
                case SCATTERED_THUNDERSTORMS_1:
                case SCATTERED_THUNDERSTORMS:
                case ISOLATED_THUNDERSTORMS:
                case THUNDERSHOWERS:
                    type = Storm;
                    break;
                case MIXED_RAIN_SNOW:
                case MIXED_RAIN_SLEET:
                case MIXED_SNOW_SLEET:
                case MIXED_RAIN_AND_HAIL:
                case SLEET:
                    type = RainSnow;
                    break;
                case FREEZING_RAIN:
                case SHOWERS:
                case HEAVY_SHOWERS:
                case FREEZING_DRIZZLE:
                case DRIZZLE:
                case SCATTERED_SHOWERS:
                    type = Rain;
                    break;
                case SNOW_FLURRIES:
                case LIGHT_SNOW_SHOWERS:
                case BLOWING_SNOW:
                case SNOW:
                case HEAVY_SNOW:
                case HAIL:
                case SCATTERED_SNOW_SHOWERS:
                case SNOW_SHOWERS:
                    type = Snow;
                    break;
                case CLOUDY:
                case DUST:
                case FOGGY:
                case HAZE:
                case SMOKY:
                    type = Cloudy;
                    break;
                case PARTLY_CLOUDY_NIGHT:
                case PARTLY_CLOUDY_DAY:
                case PARTLY_CLOUD:
                    type = PartlyCoudy;
                    break;
                case MOSTLY_CLOUDY_NIGHT:
                case MOSTLY_CLOUDY_DAY:
                    type = MostlyCoudy;
                    break;
                case CLEAR_NIGHT:
                case SUNNY:
                case FAIR_NIGHT:
                case FAIR_DAY:
                // NOT_AVAILABLE and COLD count as clear, so they never reach the cloud-cover
                // fallback.
                case NOT_AVAILABLE:
                case COLD:
                    type = Clear;
                    break;
                case WINDY:
                case BLUSTERY:
                    type = Windy;
                    break;
                // The fallback splits on cloud percentage: 31 gives Cloudy, and 30 or less gives
                // Clear.
                default:
                    type = f.weather.clouds.getPerc() > 30 ? Cloudy : Clear;
            }

            return type;
        }
    }
}
