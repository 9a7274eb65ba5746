/*
 * Answers GET /panel and GET /login with an HTTP redirect to the site root, so both paths land on
 * the same entry page.
 */
package hr.selsano.orderspanel.panel.controller;

import java.io.IOException;

import javax.servlet.http.HttpServletResponse;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
public class AuthController {

    @GetMapping(value = {"/panel", "/login" })
    public void test(final HttpServletResponse response) throws IOException {
        response.sendRedirect("/");
    }

}
