/*
 * Collects the settings that make up a ClientConfigData through chained setters and then passes
 * them all to its constructor in one call. Values can be copied in bulk from a ConfigDataDTO with
 * withDTOObject and then overridden one field at a time, because each with method overwrites a
 * single field and returns the same builder. The builder is not reset by createClientConfigData,
 * so repeated calls produce objects with the same values.
 */
package hr.selsano.orderspanel.panel.dto.builders;

import hr.selsano.orderspanel.panel.dto.ClientConfigData;
import hr.selsano.orderspanel.panel.dto.ConfigDataDTO;

public class ClientConfigDataBuilder {
    private String naziv;

    private String kase;

    private String mt;

    private String readOnlyMt;

    private String blinkingDelay;

    private boolean micanjeNaPocetak;

    private boolean potvrdaMicanja;

    private boolean summaryPanel;

    private boolean pozivKonobara;

    private boolean panelNotificationEnabled;

    private boolean onlyPosChangeNotificationEnabled;

    /**
     * There is no setter for this flag. Only withDTOObject assigns it, so a builder filled one
     * field at a time always passes false to the constructor.
     */
    private boolean broadcastCallWaiter;

    private boolean seenOrderConfirmationEnabled;

    public static ClientConfigDataBuilder aBuilder() {
        return new ClientConfigDataBuilder();
    }

    /**
     * Overwrites every field, including values set by earlier with calls, so call it first and
     * apply overrides afterwards. A null argument throws NullPointerException at the first getter.
     * The DTO's id is never read.
     */
    public ClientConfigDataBuilder withDTOObject(final ConfigDataDTO configDataDTO) {
        this.naziv = configDataDTO.getNaziv();
        this.kase = configDataDTO.getKase();
        // The field names differ between the two classes: mjestaTroska goes into mt, and
        // mjestaTroskaReadOnly goes into readOnlyMt.
        this.mt = configDataDTO.getMjestaTroska();
        this.readOnlyMt = configDataDTO.getMjestaTroskaReadOnly();
        this.blinkingDelay = configDataDTO.getBlinkingDelay();
        this.micanjeNaPocetak = configDataDTO.isMicanjeNaPocetak();
        this.potvrdaMicanja = configDataDTO.isPotvrdaMicanja();
        this.summaryPanel = configDataDTO.isSummaryPanel();
        this.pozivKonobara = configDataDTO.isPozivKonobara();
        this.panelNotificationEnabled = configDataDTO.isPanelNotificationEnabled();
        this.onlyPosChangeNotificationEnabled = configDataDTO.isOnlyPosChangeNotificationEnabled();
        this.broadcastCallWaiter = configDataDTO.isBroadcastCallWaiter();
        this.seenOrderConfirmationEnabled = configDataDTO.isSeenOrderConfirmationEnabled();
        return this;
    }

    public ClientConfigDataBuilder withNaziv(final String naziv) {
        this.naziv = naziv;
        return this;
    }

    public ClientConfigDataBuilder withKase(final String kase) {
        this.kase = kase;
        return this;
    }

    public ClientConfigDataBuilder withMt(final String mt) {
        this.mt = mt;
        return this;
    }

    public ClientConfigDataBuilder withReadOnlyMt(final String readOnlyMt) {
        this.readOnlyMt = readOnlyMt;
        return this;
    }

    public ClientConfigDataBuilder withBlinkingDelay(final String blinkingDelay) {
        this.blinkingDelay = blinkingDelay;
        return this;
    }

    public ClientConfigDataBuilder withMicanjeNaPocetak(final boolean micanjeNaPocetak) {
        this.micanjeNaPocetak = micanjeNaPocetak;
        return this;
    }

    public ClientConfigDataBuilder withPotvrdaMicanja(final boolean potvrdaMicanja) {
        this.potvrdaMicanja = potvrdaMicanja;
        return this;
    }

    public ClientConfigDataBuilder withSummaryPanel(final boolean summaryPanel) {
        this.summaryPanel = summaryPanel;
        return this;
    }

    public ClientConfigDataBuilder withPozivKonobara(final boolean pozivKonobara) {
        this.pozivKonobara = pozivKonobara;
        return this;
    }

    public ClientConfigDataBuilder withPanelNotificationEnabled(final boolean panelNotificationEnabled) {
        this.panelNotificationEnabled = panelNotificationEnabled;
        return this;
    }

    public ClientConfigDataBuilder withOnlyPosChangeNotificationEnabled(final boolean onlyPosChangeNotificationEnabled) {
        this.onlyPosChangeNotificationEnabled = onlyPosChangeNotificationEnabled;
        return this;
    }

    public ClientConfigDataBuilder withSeenOrderConfirmationEnabled(final boolean seenOrderConfirmationEnabled) {
        this.seenOrderConfirmationEnabled = seenOrderConfirmationEnabled;
        return this;
    }

    /**
     * The arguments are positional, so a new field has to be placed to match the ClientConfigData
     * constructor order exactly. If no setter was called, the strings are null and the booleans
     * false.
     */
    public ClientConfigData createClientConfigData() {
        return new ClientConfigData(naziv, kase, mt, readOnlyMt, blinkingDelay, micanjeNaPocetak, potvrdaMicanja, summaryPanel, pozivKonobara, panelNotificationEnabled, onlyPosChangeNotificationEnabled, broadcastCallWaiter, seenOrderConfirmationEnabled);
    }
}
