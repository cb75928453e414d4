/*
 * Extends the weather view model with US dollar and euro exchange rates shown alongside the
 * forecast. retrieveData first runs the inherited weather retrieval and then, only if rates are
 * not loaded yet, fetches them on the app executor. The USD and EUR values are copied into fields,
 * and the availability flag is set back on the app handler's thread. Both formatted rate getters
 * depend on the exchangeAvailable property, so they are rebound whenever that flag fires.
 */
package ru.talvonor.tubeplast.viewmodel.catalog;

import android.util.Log;

import org.robobinding.annotation.DependsOnStateOf;

import ru.talvonor.tubeplast.App;
import ru.talvonor.tubeplast.R;
import ru.talvonor.tubeplast.services.network.responses.ExchangeValue;

public class ExchangeViewModel extends WeatherViewModel {

    private double exchangeDollar;
    private double exchangeEuro;

    private boolean exchangeAvailable;

    @Override
    public void retrieveData() {

        super.retrieveData();

        if (!isExchangeAvailable()) {

            // Fires a property change even though the flag is already false, so bound views show
            // the not-available state while the request runs.
            setExchangeAvailable(false);

            App.current.getExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        ExchangeValue[] values = App.current.getCbrService().getExchangeValues();
                        for (ExchangeValue v : values) {
                            // Codes other than USD and EUR are ignored, and a missing code leaves
                            // that field at its previous value, initially 0.0.
                            if ("USD".equals(v.getCode())) {
                                exchangeDollar = v.getValue();
                            }
                            if ("EUR".equals(v.getCode())) {
                                exchangeEuro = v.getValue();
                            }
                        }
                        // The flag and its change event are raised through the handler, not on the
                        // executor thread that did the fetch.
                        App.current.getHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                setExchangeAvailable(true);
                            }
                        });

                    } catch (Exception e) {
                        // On failure the error is only logged and the flag stays false, so the
                        // next retrieveData call tries the fetch again.
                        Log.e(ExchangeViewModel.class.getSimpleName(), "Exchange error", e);
                    }
                }
            });
        }
    }

    public boolean isExchangeAvailable() {
        return exchangeAvailable;
    }

    public void setExchangeAvailable(boolean exchangeAvailable) {
        this.exchangeAvailable = exchangeAvailable;
        getPresentationModelChangeSupport().firePropertyChange("exchangeAvailable");
    }

    public boolean isExchangeNotAvailable() {
        return !isExchangeAvailable();
    }

    /**
     * Recomputed by the binding each time exchangeAvailable fires; before the first successful
     * fetch it formats 0.0.
     */
    @DependsOnStateOf("exchangeAvailable")
    public String getExchangeDollar(){
        return App.current.getString(R.string.dollar_template, exchangeDollar);
    }

    @DependsOnStateOf("exchangeAvailable")
    public String getExchangeEuro(){
        return App.current.getString(R.string.euro_template, exchangeEuro);
    }

}
