package net.fenmetia.geolocation.util;

import java.util.UUID;

/**
 * This interface is designed to mapped all classes in the project
 * with their UUIDs to easier identificate their class identifies in the projects
 */
public interface UUIDMappedClass {

    /**
     * Derives a name-based UUID from the package, the simple class name and hashCode, so it stays
     * stable only while hashCode does.
     */
    default UUID getUUID() {
        return UUID.nameUUIDFromBytes(
                (
                        getClass().getPackage().getName() + "$" +
                                getClass().getSimpleName() + "#" +
                                hashCode()
                ).getBytes()
        );
    }

}
