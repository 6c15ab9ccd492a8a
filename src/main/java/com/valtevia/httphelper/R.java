package com.valtevia.httphelper;

public final class R {
    private R() { } // Suppresses default constructor, ensuring non-instantiability.
}
