/*
 * Captures the List<ShoutcastStation> generic type as a Gson TypeToken for deserialization.
 */
package com.brisalix.harakatpad.util;

import com.google.gson.reflect.TypeToken;

import java.util.List;

class ShoutcastHelper1 extends TypeToken<List<ShoutcastStation>> {}
