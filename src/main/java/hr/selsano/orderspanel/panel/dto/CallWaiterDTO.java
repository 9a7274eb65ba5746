/*
 * Carries a call-waiter message read from JSON by Gson. The table number arrives under the key
 * "stol" and the other fields under their own names. Values are exposed only through getters, so
 * Gson fills instances through the implicit no-argument constructor.
 */
package hr.selsano.orderspanel.panel.dto;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CallWaiterDTO {

    @SerializedName("stol")
    @Expose
    private Long table;

    @Expose
    private Long narudzba;

    @Expose
    private String konobar;

    @Expose
    private String kasa;

    @Expose
    private String lokacija;

    @Expose
    private Integer finished;

    @Expose
    private Integer total;

    public Long getTable() {
        return table;
    }

    public String getKonobar() {
        return konobar;
    }

    public String getKasa() {
        return kasa;
    }

    public String getLokacija() {
        return lokacija;
    }

    public Integer getFinished() {
        return finished;
    }

    public Integer getTotal() {
        return total;
    }

    public Long getNarudzba() {
        return narudzba;
    }
}
