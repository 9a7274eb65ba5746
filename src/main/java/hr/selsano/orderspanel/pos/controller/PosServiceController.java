/*
 * Receives orders from the point-of-sale side over HTTP and passes each one to PosOrderService,
 * returning the PanelOrder it produces. Storno requests go through a separate service method, and
 * two GET endpoints answer with fixed values for connectivity checks.
 */
package hr.selsano.orderspanel.pos.controller;

import hr.selsano.orderspanel.panel.dto.PanelOrder;
import hr.selsano.orderspanel.pos.dto.PingStatusDTO;
import hr.selsano.orderspanel.pos.dto.PosOrder;
import hr.selsano.orderspanel.pos.service.PosOrderService;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RestController;

@RestController("/pos")
public class PosServiceController {
  @Autowired
  private PosOrderService posOrderService;

  @PostMapping(value = "/order")
  public PanelOrder saveOrder(@RequestBody final PosOrder posOrder) {
    return posOrderService.savePosOrder(posOrder);
  }

  @PostMapping(value = "/order/init")
  public List<PanelOrder> saveOrder(@RequestBody final List<PosOrder> posOrderList) {
    List<PanelOrder> panelOrderList = new ArrayList<>();
    for (PosOrder posOrder:posOrderList){
      panelOrderList.add(posOrderService.savePosOrder(posOrder));
    }
    return panelOrderList;
  }

  @PostMapping(value = "/storno")
  public PanelOrder stornoOrder(@RequestBody final PosOrder posOrder){
    return posOrderService.saveStornoOrder(posOrder);
  }


  @GetMapping(value = "/order")
  public String test() {
    return "tested success";
  }

    @GetMapping(value = "/info/ping")
    public PingStatusDTO ping() {
        return new PingStatusDTO(Boolean.TRUE);
    }

}
