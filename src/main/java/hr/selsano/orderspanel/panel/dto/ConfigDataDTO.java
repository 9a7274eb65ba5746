/*
 * Holds the panel configuration that Gson reads and writes as JSON, with several fields renamed to
 * different keys by @SerializedName. Gson fills it through the empty constructor, while the full
 * constructor builds one directly in code. Every field except id has a getter and none has a
 * setter, so code outside the class cannot change a value after construction.
 */
package hr.selsano.orderspanel.panel.dto;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ConfigDataDTO {

    @Expose
    @SerializedName("id")
    private Long id;

    @Expose
    @SerializedName("naziv")
    private String naziv;

    /**
     * The JSON key is "kasa" while the field and its getter use the plural name; the key comes
     * from the annotation, so renaming the field leaves the wire format unchanged.
     */
    @Expose
    @SerializedName("kasa")
    private String kase;

    @Expose
    @SerializedName("mt")
    private String mjestaTroska;

    @Expose
    @SerializedName("mtRead")
    private String mjestaTroskaReadOnly;

    /**
     * Kept as a String, so any parsing into a number falls to the code that reads it.
     */
    @Expose
    @SerializedName("blinkingDelay")
    private String blinkingDelay;

    /**
     * These flags are primitive booleans, so when a key is missing from the JSON they stay false
     * after the empty constructor runs.
     */
    @Expose
    @SerializedName("micanjeNaPocetak")
    private boolean micanjeNaPocetak;

    @Expose
    @SerializedName("potvrdaMicanja")
    private boolean potvrdaMicanja;

    @Expose
    @SerializedName("summaryPanel")
    private boolean summaryPanel;

    @Expose
    @SerializedName("pozivKonobara")
    private boolean pozivKonobara;

    /**
     * Read and written as "orderChangeNotification" but named panelNotificationEnabled in Java,
     * and the next field is renamed as well, so trace a setting by its JSON key.
     */
    @Expose
    @SerializedName("orderChangeNotification")
    private boolean panelNotificationEnabled;

    @Expose
    @SerializedName("onlyPosChangesNotification")
    private boolean onlyPosChangeNotificationEnabled;

    @Expose
    @SerializedName("broadcastCallWaiter")
    private boolean broadcastCallWaiter;

    @Expose
    @SerializedName("seenOrderConfirmation")
    private boolean seenOrderConfirmationEnabled;

    public ConfigDataDTO() {
    }

    /**
     * blinkingDelay comes after micanjeNaPocetak and potvrdaMicanja here, though it precedes them
     * among the fields. Arguments match by position, so swapping two of the adjacent String or
     * boolean arguments still compiles and silently stores the wrong values.
     */
    public ConfigDataDTO(final Long id, final String naziv,
                         final String kase, final String mjestaTroska,
                         final String mjestaTroskaReadOnly, final boolean micanjeNaPocetak,
                         final boolean potvrdaMicanja, final String blinkingDelay,
                         final boolean summaryPanel, final boolean pozivKonobara,
                         final boolean panelNotificationEnabled,
                         final boolean onlyPosChangeNotificationEnabled,
                         final boolean broadcastCallWaiter,
                         final boolean seenOrderConfirmationEnabled) {
        this.id = id;
        this.naziv = naziv;
        this.kase = kase;
        this.mjestaTroska = mjestaTroska;
        this.mjestaTroskaReadOnly = mjestaTroskaReadOnly;
        this.micanjeNaPocetak = micanjeNaPocetak;
        this.potvrdaMicanja = potvrdaMicanja;
        this.blinkingDelay = blinkingDelay;
        this.summaryPanel = summaryPanel;
        this.pozivKonobara = pozivKonobara;
        this.panelNotificationEnabled = panelNotificationEnabled;
        this.onlyPosChangeNotificationEnabled = onlyPosChangeNotificationEnabled;
        this.broadcastCallWaiter = broadcastCallWaiter;
        this.seenOrderConfirmationEnabled = seenOrderConfirmationEnabled;
    }

    public String getKase() {
        return kase;
    }

    public String getNaziv() {
        return naziv;
    }

    public String getMjestaTroska() {
        return mjestaTroska;
    }

    public String getMjestaTroskaReadOnly() {
        return mjestaTroskaReadOnly;
    }

    public String getBlinkingDelay() {
        return blinkingDelay;
    }

    public boolean isMicanjeNaPocetak() {
        return micanjeNaPocetak;
    }

    public boolean isPotvrdaMicanja() {
        return potvrdaMicanja;
    }

    public boolean isSummaryPanel() {
        return summaryPanel;
    }

    public boolean isPozivKonobara() {
        return pozivKonobara;
    }

    public boolean isPanelNotificationEnabled() {
        return panelNotificationEnabled;
    }

    public boolean isBroadcastCallWaiter() {
        return broadcastCallWaiter;
    }

    public boolean isSeenOrderConfirmationEnabled() {
        return seenOrderConfirmationEnabled;
    }

    public boolean isOnlyPosChangeNotificationEnabled() {
        return onlyPosChangeNotificationEnabled;
    }
}
