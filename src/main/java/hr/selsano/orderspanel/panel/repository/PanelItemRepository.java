/*
 * Spring Data JPA repository for PanelOrderItem entities keyed by Long.
 */
package hr.selsano.orderspanel.panel.repository;

import hr.selsano.orderspanel.panel.dto.PanelOrderItem;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface PanelItemRepository extends JpaRepository<PanelOrderItem, Long> {
    /**
     * Derived query that walks course.order.id, so it gathers the items of all courses of one
     * order.
     */
    List<PanelOrderItem> findPanelOrderItemsByCourse_Order_Id(Long orderId);
}
