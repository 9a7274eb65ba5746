/*
 * Spring Data JPA repository for PanelOrderCourse entities keyed by Long.
 */
package hr.selsano.orderspanel.panel.repository;

import hr.selsano.orderspanel.panel.dto.PanelOrderCourse;

import java.util.Set;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface PanelCourseRepository extends JpaRepository<PanelOrderCourse, Long> {

    /**
     * Derived query on the property path order.id, returning every course of that order.
     */
    Set<PanelOrderCourse> findByOrder_Id(final Long orderId);
}
