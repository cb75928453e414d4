package ru.mellelor.android.items.responses;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import ru.mellelor.android.items.delta.DeltaFullUpdate;
import ru.mellelor.android.items.delta.DeltaItem;

/**
 * Answer to a login or delta request: the revision it brings the client to, the changes since
 * the revision asked for and, when the whole state is sent, a full update.
 */
public final class DeltaResponse extends DefaultResponse {

    /**
     * null when the answer carries no revision (nothing new).
     */
    @SerializedName("revision")
    private Long revision;
    @SerializedName("delta_list")
    private List<DeltaItem> deltaList;
    @SerializedName("full_update")
    private DeltaFullUpdate fullUpdate;

    public Long getRevision() {
        return revision;
    }

    public List<DeltaItem> getDeltaList() {
        return deltaList;
    }

    public DeltaFullUpdate getFullUpdate() {
        return fullUpdate;
    }

}
