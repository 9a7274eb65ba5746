/*
 * Pairs a course name with its ordinal number as a value object. equals and hashCode both use
 * naziv and rbr, so two instances with the same pair act as the same key in a map or set, and null
 * in either field is compared like any other value.
 */
package hr.selsano.orderspanel.panel.dto;

import java.util.Objects;

public class CourseClassifier {
    private String naziv;
    private Integer rbr;

    public CourseClassifier(final String naziv, final Integer rbr) {
        this.naziv = naziv;
        this.rbr = rbr;
    }

    public String getNaziv() {
        return naziv;
    }

    public Integer getRbr() {
        return rbr;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        CourseClassifier that = (CourseClassifier) o;
        return Objects.equals(naziv, that.naziv) &&
                Objects.equals(rbr, that.rbr);
    }

    @Override
    public int hashCode() {
        return Objects.hash(naziv, rbr);
    }
}
