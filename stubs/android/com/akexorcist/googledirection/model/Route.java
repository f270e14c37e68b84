// Stand-in for com.akexorcist.googledirection.model.Route (Google Direction Library), written
// because no registry serves that library. A route: its legs, one per stretch between stops.
package com.akexorcist.googledirection.model;

import java.util.List;

public final class Route {

    private final List<Leg> legs;

    public Route(List<Leg> legs) {
        this.legs = legs;
    }

    public List<Leg> getLegList() {
        return legs;
    }
}
