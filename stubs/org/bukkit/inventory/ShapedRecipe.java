// Stand-in for the Bukkit API (not served here).
package org.bukkit.inventory;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.Material;

public class ShapedRecipe {

    private final ItemStack result;
    private String[] shape;
    private final Map<Character, Material> ingredients = new HashMap<Character, Material>();

    public ShapedRecipe(ItemStack result) {
        this.result = result.clone();
    }

    public ItemStack getResult() {
        return result.clone();
    }

    /**
     * Rows are unchecked; Bukkit validates them.
     */
    public void shape(String... rows) {
        shape = rows;
    }

    public String[] getShape() {
        return shape;
    }

    /**
     * Bukkit rejects keys absent from shape.
     */
    public void setIngredient(char key, Material ingredient) {
        ingredients.put(key, ingredient);
    }

    public Map<Character, Material> getIngredientMap() {
        return ingredients;
    }
}
