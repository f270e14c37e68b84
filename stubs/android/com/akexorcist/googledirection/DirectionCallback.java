// Stand-in for com.akexorcist.googledirection.DirectionCallback (Google Direction Library), written
// because no registry serves that library.
package com.akexorcist.googledirection;

import com.akexorcist.googledirection.model.Direction;

public interface DirectionCallback {

    void onDirectionSuccess(Direction direction, String rawBody);

    void onDirectionFailure(Throwable t);
}
