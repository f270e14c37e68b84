// Stand-in for com.akexorcist.googledirection.model.Direction (Google Direction Library), written
// because no registry serves that library. A directions answer: its status and routes.
package com.akexorcist.googledirection.model;

import java.util.List;

public final class Direction {

    private final String status;
    private final List<Route> routes;

    public Direction(String status, List<Route> routes) {
        this.status = status;
        this.routes = routes;
    }

    public String getStatus() {
        return status;
    }

    public List<Route> getRouteList() {
        return routes;
    }

    public boolean isOK() {
        return "OK".equals(status);
    }
}
