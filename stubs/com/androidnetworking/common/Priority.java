// Stand-in for Fast Android Networking's Priority (library not on Maven Central). OkHttp's dispatcher keeps no
// priorities, so it is only carried.
package com.androidnetworking.common;

public enum Priority {
    LOW, MEDIUM, HIGH, IMMEDIATE
}
