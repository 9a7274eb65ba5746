/*
 * Assembles a ConfigDataDTO from chained setters, each storing one field and returning the same
 * builder so the calls can be linked in any order before createConfigDataDTO. Unset strings and
 * the id stay null, and unset booleans stay false, except notificationEnabled, which starts as
 * true. The builder is not reset after building, so it can produce several DTOs with identical
 * values.
 */
package hr.selsano.orderspanel.panel.dto.builders;

import hr.selsano.orderspanel.panel.dto.ConfigDataDTO;

public class ConfigDataDTOBuilder {
    private Long id;

    private String naziv;

    private String kase;

    private String mjestaTroska;

    private String mjestaTroskaReadOnly;

    private boolean micanjeNaPocetak;

    private boolean potvrdaMicanja;

    private String blinkingDelay;

    private boolean summaryPanel;

    private boolean pozivKonobara;

    /**
     * Starts as true, so a DTO built without calling withNotificationEnabled has notifications on,
     * while every other flag starts as false.
     */
    private boolean notificationEnabled = true;

    private boolean onlyPosChangeNotificationEnabled;

    private boolean broadcastCallWaiter;

    private boolean seenOrderConfirmationEnabled;

    public static ConfigDataDTOBuilder aBuilder() {
        return new ConfigDataDTOBuilder();
    }

    /**
     * The id is a boxed Long, so leaving it unset passes null to the DTO rather than zero.
     */
    public ConfigDataDTOBuilder withId(final Long id) {
        this.id = id;
        return this;
    }

    public ConfigDataDTOBuilder withNaziv(final String naziv) {
        this.naziv = naziv;
        return this;
    }

    public ConfigDataDTOBuilder withKase(final String kase) {
        this.kase = kase;
        return this;
    }

    public ConfigDataDTOBuilder withMjestaTroska(final String mjestaTroska) {
        this.mjestaTroska = mjestaTroska;
        return this;
    }

    public ConfigDataDTOBuilder withMjestaTroskaReadOnly(final String mjestaTroskaReadOnly) {
        this.mjestaTroskaReadOnly = mjestaTroskaReadOnly;
        return this;
    }

    public ConfigDataDTOBuilder withMicanjeNaPocetak(final boolean micanjeNaPocetak) {
        this.micanjeNaPocetak = micanjeNaPocetak;
        return this;
    }

    public ConfigDataDTOBuilder withPotvrdaMicanja(final boolean potvrdaMicanja) {
        this.potvrdaMicanja = potvrdaMicanja;
        return this;
    }

    /**
     * The delay is kept as a String; no parsing or range check happens here.
     */
    public ConfigDataDTOBuilder withBlinkingDelay(final String blinkingDelay) {
        this.blinkingDelay = blinkingDelay;
        return this;
    }

    public ConfigDataDTOBuilder withSummaryPanel(final boolean summaryPanel) {
        this.summaryPanel = summaryPanel;
        return this;
    }

    public ConfigDataDTOBuilder withPozivKonobara(final boolean pozivKonobara) {
        this.pozivKonobara = pozivKonobara;
        return this;
    }

    public ConfigDataDTOBuilder withNotificationEnabled(final boolean notificationEnabled) {
        this.notificationEnabled = notificationEnabled;
        return this;
    }

    public ConfigDataDTOBuilder withOnlyPosChangeNotificationEnabled(final boolean onlyPosChangeNotificationEnabled) {
        this.onlyPosChangeNotificationEnabled = onlyPosChangeNotificationEnabled;
        return this;
    }

    public ConfigDataDTOBuilder withBroadcastCallWaiter(final boolean broadcastCallWaiter) {
        this.broadcastCallWaiter = broadcastCallWaiter;
        return this;
    }

    public ConfigDataDTOBuilder withSeenOrderConfirmationEnabled(final boolean seenOrderConfirmationEnabled) {
        this.seenOrderConfirmationEnabled = seenOrderConfirmationEnabled;
        return this;
    }

    /**
     * The arguments are positional, and their order differs from ClientConfigData's: the id comes
     * first and blinkingDelay follows potvrdaMicanja. A new field must go in the matching slot,
     * because swapping two adjacent arguments of the same type still compiles but sends the values
     * to the wrong fields.
     */
    public ConfigDataDTO createConfigDataDTO() {
        return new ConfigDataDTO(id, naziv, kase, mjestaTroska, mjestaTroskaReadOnly, micanjeNaPocetak, potvrdaMicanja, blinkingDelay, summaryPanel, pozivKonobara, notificationEnabled, onlyPosChangeNotificationEnabled, broadcastCallWaiter, seenOrderConfirmationEnabled);
    }
}
