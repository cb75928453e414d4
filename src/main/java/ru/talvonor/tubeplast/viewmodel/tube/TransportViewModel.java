/*
 * Item model for one Transports entry: updateData stores it, and the name and icon are read from
 * it on demand, with the icon given as a drawable resource id looked up by name.
 */
package ru.talvonor.tubeplast.viewmodel.tube;

import org.robobinding.itempresentationmodel.ItemContext;
import org.robobinding.itempresentationmodel.ItemPresentationModel;

import ru.talvonor.tubeplast.App;
import ru.talvonor.tubeplast.model.Transports;
import ru.talvonor.tubeplast.viewmodel.BaseViewModel;

public class TransportViewModel extends BaseViewModel implements ItemPresentationModel<Transports> {
    private Transports transports;

    /**
     * A null icon name gives -1, while getIdentifier gives 0 when no drawable of that name exists
     * in the app package.
     */
    public int getIcon(){
        if(transports.getIcon() != null){
            return App.current.getResources().getIdentifier(transports.getIcon(), "drawable", App.current.getPackageName());
        }
        return -1;
    }

    public String getName(){
        return transports.getName();
    }

    @Override
    public void updateData(Transports transports, ItemContext itemContext) {
        this.transports = transports;
    }
}
