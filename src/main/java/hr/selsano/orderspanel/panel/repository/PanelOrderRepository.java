/*
 * Spring Data JPA repository for PanelOrder entities keyed by Long.
 */
package hr.selsano.orderspanel.panel.repository;

import hr.selsano.orderspanel.panel.dto.PanelOrder;

import java.time.LocalDateTime;
import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface PanelOrderRepository extends JpaRepository<PanelOrder, Long> {
    /**
     * Derived Between query on vrijeme. JPQL BETWEEN includes both the from bound and the to
     * bound.
     */
    List<PanelOrder> findByVrijemeBetween(LocalDateTime from, LocalDateTime to);
}
