/* Stand-in for Bukkit's InventoryType, with each type's slot count (a workbench: result 0, grid 1-9). */
package org.bukkit.event.inventory;

public enum InventoryType {
    DROPPER(9), WORKBENCH(10), PLAYER(36);

    private final int size;

    InventoryType(int size) {
        this.size = size;
    }

    public int getDefaultSize() {
        return size;
    }
}
