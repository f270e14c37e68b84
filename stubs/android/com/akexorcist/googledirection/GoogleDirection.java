// Stand-in for com.akexorcist.googledirection.GoogleDirection (Google Direction Library), written
// because no registry serves that library. Google's directions server is not rebuilt: see
// DirectionRequest for the answer it gives.
package com.akexorcist.googledirection;

public final class GoogleDirection {

    private GoogleDirection() {
    }

    public static DirectionRequest withServerKey(String serverKey) {
        return new DirectionRequest();
    }
}
