// Stand-in for the Bukkit API (no registry serves it): written from the plug-in's calls, no physics, AI or rendering.
package org.bukkit.persistence;

public interface PersistentDataType<P, C> {
    PersistentDataType<Byte, Byte> BYTE = of(Byte.class);
    PersistentDataType<Integer, Integer> INTEGER = of(Integer.class);
    PersistentDataType<Long, Long> LONG = of(Long.class);
    PersistentDataType<Double, Double> DOUBLE = of(Double.class);
    PersistentDataType<String, String> STRING = of(String.class);

    Class<C> getComplexType();

    private static <T> PersistentDataType<T, T> of(Class<T> type) {
        return () -> type;
    }
}
