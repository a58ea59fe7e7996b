/*
 * Drives the addon creator screens under Robolectric the way a user would, then checks the files
 * each one writes into the addon's folder. These cover manifests and a header for a new addon,
 * definitions, textures, loot, lang and data lines for items, weapons, food and blocks, and
 * function files. The helpers item, weapon, block and function fill a screen without saving, so a
 * test can change a field first. done then taps the save button and asserts that the screen
 * finished. Several tests first make a save fail and check that nothing was written, or save twice
 * to check that shared files grow and stay valid.
 */
package com.rallevik.addonscreator;

import static com.rallevik.addonscreator.Addons.click;
import static com.rallevik.addonscreator.Addons.folder;
import static com.rallevik.addonscreator.Addons.json;
import static com.rallevik.addonscreator.Addons.open;
import static com.rallevik.addonscreator.Addons.pickImage;
import static com.rallevik.addonscreator.Addons.png;
import static com.rallevik.addonscreator.Addons.text;
import static com.rallevik.addonscreator.Addons.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Spinner;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.rallevik.addonscreator.activities.CreateAddonActivity;
import com.rallevik.addonscreator.activities.CreateBlockActivity;
import com.rallevik.addonscreator.activities.CreateFoodActivity;
import com.rallevik.addonscreator.activities.CreateFunctionActivity;
import com.rallevik.addonscreator.activities.CreateItemActivity;
import com.rallevik.addonscreator.activities.CreateRecipeActivity;
import com.rallevik.addonscreator.activities.CreateWeaponActivity;
import com.rallevik.addonscreator.activities.HelpActivity;
import com.rallevik.addonscreator.activities.MenuAddonActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.List;

/**
 * NATIVE graphics gives real bitmaps, so PNGs that the app writes and the tests decode keep their
 * pixels and sizes, which png and getPixel rely on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AddonJobsTest {

    private static final String ADDON = "mypack";
    /**
     * Every screen here is opened with ADDON, so this is where the tests read the files written by
     * those screens.
     */
    private final File addon = folder(ADDON);

    /**
     * Fills the item screen with a green icon, the given name and a stack size of 16, and leaves
     * it open for the caller to change or save.
     */
    private static CreateItemActivity item(String name) throws IOException {
        CreateItemActivity activity = open(CreateItemActivity.class, ADDON);
        pickImage(activity, R.id.insert_item_icon, Color.GREEN);
        type(activity, R.id.item_name, name);
        type(activity, R.id.max_stack_size, "16");
        return activity;
    }

    /**
     * Fills every weapon field with a parseable value, including a decimal move speed, so that a
     * test can break one field at a time.
     */
    private static CreateWeaponActivity weapon(String name) throws IOException {
        CreateWeaponActivity activity = open(CreateWeaponActivity.class, ADDON);
        pickImage(activity, R.id.item_icon, Color.GRAY);
        type(activity, R.id.weapon_name, name);
        type(activity, R.id.weapon_durability, "250");
        type(activity, R.id.weapon_damage, "7");
        type(activity, R.id.weapon_health, "5");
        type(activity, R.id.weapon_move_speed, "1.5");
        return activity;
    }

    /**
     * Fills the block screen with valid numbers and a red icon, and sets the brightness bar to 40.
     */
    private static CreateBlockActivity block(String name) throws IOException {
        CreateBlockActivity activity = open(CreateBlockActivity.class, ADDON);
        pickImage(activity, R.id.insert_item_icon, Color.RED);
        type(activity, R.id.block_name, name);
        type(activity, R.id.destroy_time, "2.5");
        type(activity, R.id.explosion_resistance, "10");
        type(activity, R.id.friction, "0.6");
        type(activity, R.id.light_absorption, "0");
        ((SeekBar) activity.findViewById(R.id.brightness_bar)).setProgress(40);
        return activity;
    }

    /**
     * Serves both CreateFunctionActivity and CreateRecipeActivity, which share the function_name
     * and function_commands view ids.
     */
    private static <T extends Activity> T function(Class<T> screen, String name, String commands) {
        T activity = open(screen, ADDON);
        type(activity, R.id.function_name, name);
        type(activity, R.id.function_commands, commands);
        return activity;
    }

    /**
     * click idles the main looper, so the save's work and its finish call run before isFinishing
     * is checked.
     */
    private static void done(Activity activity) {
        click(activity, R.id.fab_done);
        assertTrue(activity.isFinishing());
    }

    /**
     * CreateAddonActivity saves from its toolbar menu rather than a done button, so the save
     * action is performed on that menu directly.
     */
    private static void save(CreateAddonActivity activity) {
        ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_save, 0);
    }

    /**
     * Picks the block object when the file has one, and otherwise the item object, then returns
     * its components.
     */
    private static JsonObject components(File file) throws IOException {
        JsonObject root = json(file);
        return root.getAsJsonObject(root.has("minecraft:block") ? "minecraft:block" : "minecraft:item").getAsJsonObject("components");
    }

    /**
     * Entries of texture_data are keyed by texture name, so their count is the number of textures
     * in the atlas.
     */
    private static JsonObject textures(File atlas) throws IOException {
        return json(atlas).getAsJsonObject("texture_data");
    }

    @Test
    public void createAddonWritesBothPacksHeaderAndIcons() throws IOException {
        CreateAddonActivity activity = Robolectric.buildActivity(CreateAddonActivity.class).setup().get();
        pickImage(activity, R.id.addon_icon, Color.RED);
        type(activity, R.id.addon_name, "Cool Pack");
        // The quotes check two things: the manifests escape the description, since json parses
        // strictly, and the header keeps it verbatim.
        type(activity, R.id.addon_desc, "Blocks \"and\" more");
        save(activity);
        assertTrue(activity.isFinishing());
        assertEquals(activity.getString(R.string.create_msg_addon), ShadowToast.getTextOfLatestToast());
        // The folder takes the lowercased name, so "Cool Pack" becomes "cool pack" with the space
        // kept.
        File pack = folder("cool pack");
        // The header joins name, version and description with underscores, and the version's parts
        // are joined by commas.
        assertEquals("cool pack_1,0,0_Blocks \"and\" more", text(new File(pack, "data_header.txt")));
        JsonObject resources = json(new File(pack, "Resource Pack/manifest.json"));
        JsonObject behavior = json(new File(pack, "Behavior Pack/manifest.json"));
        assertEquals("cool pack", resources.getAsJsonObject("header").get("name").getAsString());
        assertEquals("Blocks \"and\" more", behavior.getAsJsonObject("header").get("description").getAsString());
        // The behavior pack's first dependency is the resource pack, matched by its header uuid.
        assertEquals(resources.getAsJsonObject("header").get("uuid"),
                behavior.getAsJsonArray("dependencies").get(0).getAsJsonObject().get("uuid"));
        for (String icon : new String[]{"pack_icon.png", "Resource Pack/pack_icon.png", "Behavior Pack/pack_icon.png"}) {
            // Each icon is saved at 300 pixels wide from the 64-pixel pick, and its centre pixel
            // at 150,150 keeps the picked colour.
            assertEquals(Color.RED, png(new File(pack, icon), 300).getPixel(150, 150));
        }
    }

    @Test
    public void createAddonWithAnEmptyFieldWritesNothing() {
        CreateAddonActivity activity = Robolectric.buildActivity(CreateAddonActivity.class).setup().get();
        // Only the name is filled. With no icon or description, nothing is written and the screen
        // stays open.
        type(activity, R.id.addon_name, "Cool Pack");
        save(activity);
        assertFalse(activity.isFinishing());
        assertEquals(activity.getString(R.string.create_msg_err_addon), ShadowToast.getTextOfLatestToast());
        assertFalse(folder("cool pack").exists());
    }

    @Test
    public void addonMenuTilesOpenTheirCreatorsWithTheAddonName() {
        MenuAddonActivity menu = open(MenuAddonActivity.class, ADDON);
        assertEquals(ADDON, text(menu.findViewById(R.id.addonTitle)));
        int[] tiles = {R.id.add_item, R.id.add_weapon, R.id.add_food, R.id.add_block, R.id.add_function};
        Class<?>[] screens = {CreateItemActivity.class, CreateWeaponActivity.class, CreateFoodActivity.class,
                CreateBlockActivity.class, CreateFunctionActivity.class};
        // getNextStartedActivityForResult takes one started intent per tap. Checking right after
        // each click pairs every tile with the screen it opened.
        for (int i = 0; i < tiles.length; i++) {
            click(menu, tiles[i]);
            Intent intent = shadowOf(menu).getNextStartedActivityForResult().intent;
            assertEquals(screens[i].getName(), intent.getComponent().getClassName());
            assertEquals(ADDON, intent.getStringExtra("AddonName"));
        }
    }

    @Test
    public void createItemWritesBothPacksTextureDataAndLang() throws IOException {
        // "Ruby Gem" becomes ruby_gem, lowercased with the space as an underscore. It is prefixed
        // by the addon name as mypack:ruby_gem.
        CreateItemActivity activity = item("Ruby Gem");
        ((Spinner) activity.findViewById(R.id.item_category_spinner)).setSelection(1);
        ((CheckBox) activity.findViewById(R.id.checkbox_foil)).setChecked(true);
        done(activity);
        JsonObject resource = json(new File(addon, "Resource Pack/items/ruby_gem.json")).getAsJsonObject("minecraft:item");
        assertEquals("mypack:ruby_gem", resource.getAsJsonObject("description").get("identifier").getAsString());
        // Spinner position 1 is written as the category Equipment. The foil box is written as foil
        // true, while hand_equipped stays false.
        assertEquals("Equipment", resource.getAsJsonObject("description").get("category").getAsString());
        // The icon name is the bare identifier, which is also the item's key in the texture atlas.
        assertEquals("ruby_gem", resource.getAsJsonObject("components").get("minecraft:icon").getAsString());
        JsonObject behavior = components(new File(addon, "Behavior Pack/items/ruby_gem.json"));
        assertEquals(16, behavior.get("minecraft:max_stack_size").getAsInt());
        assertTrue(behavior.get("minecraft:foil").getAsBoolean());
        assertFalse(behavior.get("minecraft:hand_equipped").getAsBoolean());
        assertEquals("textures/items/ruby_gem", textures(new File(addon, "Resource Pack/textures/item_texture.json"))
                .getAsJsonObject("ruby_gem").get("textures").getAsString());
        // Item textures are scaled from the 64-pixel pick to 32 pixels wide.
        assertEquals(Color.GREEN, png(new File(addon, "Resource Pack/textures/items/ruby_gem.png"), 32).getPixel(1, 1));
        // A second copy sits in the addon's root folder; this only checks that it decodes at 32
        // pixels wide.
        png(new File(addon, "ruby_gem.png"), 32);
        // item_data.txt gets one line per creation, made of the display name, a dash and the
        // identifier.
        assertEquals("Ruby Gem-ruby_gem", text(new File(addon, "item_data.txt")));
        // The lang key is item., then the namespaced identifier, then .name, set to the display
        // name.
        assertEquals("item.mypack:ruby_gem.name=Ruby Gem", text(new File(addon, "Resource Pack/texts/en_US.lang")));
    }

    @Test
    public void createWeaponAfterAFunctionStartsAValidTextureAtlas() throws IOException {
        // A saved function writes data and lang lines but no item texture atlas, so the weapon has
        // to start item_texture.json itself.
        done(function(CreateFunctionActivity.class, "Heal", "effect @s regeneration"));
        CreateWeaponActivity activity = weapon("Fire Sword");
        // "." is not a number, so the save is refused and the screen stays open.
        type(activity, R.id.weapon_move_speed, ".");
        click(activity, R.id.fab_done);
        assertFalse(activity.isFinishing());
        type(activity, R.id.weapon_move_speed, "1.5");
        File atlas = new File(addon, "Resource Pack/textures/item_texture.json");
        // A directory where the atlas should be makes reading it fail. The screen stays open with
        // "Cannot read file", and deleting the directory lets the next save create a real atlas.
        atlas.mkdirs();
        click(activity, R.id.fab_done);
        assertFalse(activity.isFinishing());
        assertEquals("Cannot read file", ShadowToast.getTextOfLatestToast());
        atlas.delete();
        done(activity);
        assertTrue(textures(new File(addon, "Resource Pack/textures/item_texture.json")).has("fire_sword"));
        JsonObject behavior = components(new File(addon, "Behavior Pack/items/fire_sword.json"));
        assertEquals(250, behavior.get("minecraft:max_damage").getAsInt());
        assertEquals(7, behavior.get("minecraft:attack").getAsInt());
        assertEquals(1.5, behavior.get("minecraft:move_speed").getAsDouble(), 0);
        assertTrue(new File(addon, "Resource Pack/items/fire_sword.json").exists());
        png(new File(addon, "Resource Pack/textures/items/fire_sword.png"), 32);
        // A function's data line has a fixed marker after the dash instead of an identifier. Lines
        // are joined by newlines, with none at the end.
        assertEquals("Heal-!f.@#\nFire Sword-fire_sword", text(new File(addon, "item_data.txt")));
        // The weapon's lang line follows the function's line after a newline.
        assertTrue(text(new File(addon, "Resource Pack/texts/en_US.lang")).endsWith("\nitem.mypack:fire_sword.name=Fire Sword"));
    }

    @Test
    public void createFoodWritesItsNutritionFromTheBar() throws IOException {
        CreateFoodActivity activity = open(CreateFoodActivity.class, ADDON);
        pickImage(activity, R.id.insert_item_icon, Color.YELLOW);
        type(activity, R.id.item_name, "Golden Pie");
        type(activity, R.id.max_stack_size, "64");
        // 99999999999 is beyond int's largest value, 2147483647, so the chewing time is refused
        // and the screen stays open.
        type(activity, R.id.chewing_time_input, "99999999999");
        click(activity, R.id.fab_done);
        assertFalse(activity.isFinishing());
        type(activity, R.id.chewing_time_input, "32");
        ((Spinner) activity.findViewById(R.id.saturation_dropdown)).setSelection(3);
        ((SeekBar) activity.findViewById(R.id.hunger_bar_texture)).setProgress(5);
        ((CheckBox) activity.findViewById(R.id.is_meat_checkbox)).setChecked(true);
        // Saturation position 3 is written as "good", the hunger bar's 5 becomes nutrition 5 and
        // the meat box becomes is_meat true. can_always_eat stays false.
        done(activity);
        JsonObject behavior = components(new File(addon, "Behavior Pack/items/golden_pie.json"));
        assertEquals(32, behavior.get("minecraft:use_duration").getAsInt());
        JsonObject food = behavior.getAsJsonObject("minecraft:food");
        assertEquals(5, food.get("nutrition").getAsInt());
        assertEquals("good", food.get("saturation_modifier").getAsString());
        assertTrue(food.get("is_meat").getAsBoolean());
        assertFalse(food.get("can_always_eat").getAsBoolean());
        // The food's resource-pack item gets the eat use animation.
        assertEquals("eat", json(new File(addon, "Resource Pack/items/golden_pie.json")).getAsJsonObject("minecraft:item")
                .getAsJsonObject("components").get("minecraft:use_animation").getAsString());
        assertTrue(textures(new File(addon, "Resource Pack/textures/item_texture.json")).has("golden_pie"));
        assertEquals(Color.YELLOW, png(new File(addon, "Resource Pack/textures/items/golden_pie.png"), 32).getPixel(1, 1));
        assertEquals("Golden Pie-golden_pie", text(new File(addon, "item_data.txt")));
        assertEquals("item.mypack:golden_pie.name=Golden Pie", text(new File(addon, "Resource Pack/texts/en_US.lang")));
    }

    @Test
    public void createBlockWritesItsDefinitionsTexturesLootAndLang() throws IOException {
        CreateBlockActivity activity = block("Red Stone");
        // The brightness bar's 40 from block shows as 0.4, which is progress divided by 100. The
        // same 0.4 is written below as light emission.
        assertEquals("0.4", text(activity.findViewById(R.id.brightness)));
        // A "." friction fails the number check with the same error toast as an empty field. No
        // addon folder exists afterwards, so the fields are checked before anything is written.
        type(activity, R.id.friction, ".");
        click(activity, R.id.fab_done);
        assertFalse(activity.isFinishing());
        assertEquals(activity.getString(R.string.create_msg_err_addon), ShadowToast.getTextOfLatestToast());
        assertFalse(addon.exists());
        type(activity, R.id.friction, "0.6");
        ((Spinner) activity.findViewById(R.id.block_sound_spinner)).setSelection(1);
        // Sound spinner position 1 is written as "wood".
        done(activity);
        JsonObject resource = json(new File(addon, "Resource Pack/blocks.json")).getAsJsonObject("mypack:red_stone");
        assertEquals("wood", resource.get("sound").getAsString());
        // Block texture names join addon, identifier and face, for example mypack_red_stone_side,
        // and point at textures/blocks/red_stone.
        assertEquals("mypack_red_stone_side", resource.getAsJsonObject("textures").get("side").getAsString());
        JsonObject terrain = textures(new File(addon, "Resource Pack/textures/terrain_texture.json"));
        assertEquals("textures/blocks/red_stone", terrain.getAsJsonObject("mypack_red_stone_up").getAsJsonArray("textures").get(0).getAsString());
        assertEquals(Color.RED, png(new File(addon, "Resource Pack/textures/blocks/red_stone.png"), 32).getPixel(1, 1));
        JsonObject behavior = components(new File(addon, "Behavior Pack/blocks/red_stone.json"));
        assertEquals(2.5, behavior.get("minecraft:destroy_time").getAsDouble(), 0);
        assertEquals(0.4, behavior.get("minecraft:block_light_emission").getAsDouble(), 0);
        // The block drops through its own loot table, whose first entry names the block itself.
        assertEquals("loot_tables/blocks/red_stone.json", behavior.get("minecraft:loot").getAsString());
        assertEquals("mypack:red_stone", json(new File(addon, "Behavior Pack/loot_tables/blocks/red_stone.json")).getAsJsonArray("pools")
                .get(0).getAsJsonObject().getAsJsonArray("entries").get(0).getAsJsonObject().get("name").getAsString());
        assertEquals("Red Stone-red_stone", text(new File(addon, "item_data.txt")));
        // Blocks use the tile. prefix where items use item.
        assertEquals("tile.mypack:red_stone.name=Red Stone", text(new File(addon, "Resource Pack/texts/en_US.lang")));
    }

    @Test
    public void createFunctionPreviewsItsCommandAndWritesTheFunction() throws IOException {
        CreateFunctionActivity activity = function(CreateFunctionActivity.class, "Give All", "give @a diamond\nsay done");
        // The preview shows /function and the identifier as soon as a name is typed.
        assertEquals("/function give_all", text(activity.findViewById(R.id.command_text)));
        done(activity);
        // The commands are written verbatim to a .mcfunction file named by the identifier.
        assertEquals("give @a diamond\nsay done", text(new File(addon, "Behavior Pack/functions/give_all.mcfunction")));
        assertEquals("Give All-!f.@#", text(new File(addon, "item_data.txt")));
        assertEquals("item.mypack:give_all.name=Give All", text(new File(addon, "Resource Pack/texts/en_US.lang")));
    }

    @Test
    public void createRecipeWritesItsFunctionDataLineAndLang() throws IOException {
        // The recipe screen writes the same function file, data marker and lang line as the
        // function screen.
        done(function(CreateRecipeActivity.class, "Ruby Tools", "give @s mypack:ruby_gem"));
        assertEquals("give @s mypack:ruby_gem", text(new File(addon, "Behavior Pack/functions/ruby_tools.mcfunction")));
        assertEquals("Ruby Tools-!f.@#", text(new File(addon, "item_data.txt")));
        assertEquals("item.mypack:ruby_tools.name=Ruby Tools", text(new File(addon, "Resource Pack/texts/en_US.lang")));
    }

    @Test
    public void secondItemsWeaponsAndBlocksKeepEverySharedFileValid() throws IOException {
        done(item("Ruby"));
        done(item("Opal"));
        done(weapon("Axe"));
        done(block("Granite"));
        done(block("Marble"));
        // Ruby, Opal and Axe each add one item texture. Blocks add none to this atlas.
        assertEquals(3, textures(new File(addon, "Resource Pack/textures/item_texture.json")).size());
        JsonObject blocks = json(new File(addon, "Resource Pack/blocks.json"));
        assertTrue(blocks.has("mypack:granite") && blocks.has("mypack:marble"));
        // The two blocks, made the same way, add six terrain entries between them.
        assertEquals(6, textures(new File(addon, "Resource Pack/textures/terrain_texture.json")).size());
        assertEquals("Ruby-ruby\nOpal-opal\nAxe-axe\nGranite-granite\nMarble-marble", text(new File(addon, "item_data.txt")));
        // Each block's lang line comes after an empty line, while item lines follow each other
        // directly.
        assertEquals(List.of("item.mypack:ruby.name=Ruby", "item.mypack:opal.name=Opal", "item.mypack:axe.name=Axe",
                "", "tile.mypack:granite.name=Granite", "", "tile.mypack:marble.name=Marble"),
                List.of(text(new File(addon, "Resource Pack/texts/en_US.lang")).split("\n")));
    }

    @Test
    public void addonInViewModeListsItemsWithTheirIconsAndFunctionsWithTheBook() throws IOException {
        done(item("Ruby"));
        done(function(CreateFunctionActivity.class, "Heal", "effect @s regeneration"));
        // a line without the dash is left out
        Files.write(new File(addon, "item_data.txt").toPath(), "\nNotes".getBytes(), StandardOpenOption.APPEND);
        // title names the addon's folder and status true asks for view mode, which lists the
        // item_data lines.
        Intent intent = new Intent().putExtra("title", ADDON).putExtra("status", true);
        RecyclerView list = Robolectric.buildActivity(CreateAddonActivity.class, intent).setup().get().findViewById(R.id.item_list);
        assertEquals(2, list.getChildCount());
        // The item row shows its green texture. The function row shows a fixed icon whose centre
        // colour is the second value.
        int[] colors = {Color.GREEN, 0xFF795548};
        for (int i = 0; i < 2; i++) {
            View row = list.getChildAt(i);
            assertEquals(i == 0 ? "Ruby" : "Heal", text(row.findViewById(R.id.row_name)));
            Bitmap icon = ((BitmapDrawable) ((ImageView) row.findViewById(R.id.row_icon)).getDrawable()).getBitmap();
            // Row icons are scaled to 120 pixels wide, so 60,60 is the centre.
            assertEquals(120, icon.getWidth());
            assertEquals(colors[i], icon.getPixel(60, 60));
        }
    }

    @Test
    public void everyCreatorRefusesAMissingFieldOrImage() throws IOException {
        // Food gets its text fields but no image, and the other screens are left empty. Each must
        // still refuse to save.
        CreateFoodActivity food = open(CreateFoodActivity.class, ADDON);
        type(food, R.id.item_name, "Pie");
        type(food, R.id.max_stack_size, "64");
        type(food, R.id.chewing_time_input, "32");
        Activity[] screens = {food, open(CreateItemActivity.class, ADDON), open(CreateWeaponActivity.class, ADDON),
                open(CreateBlockActivity.class, ADDON), open(CreateFunctionActivity.class, ADDON), open(CreateRecipeActivity.class, ADDON)};
        for (Activity screen : screens) {
            // Clears earlier toasts so that each screen's own error toast is the one checked.
            ShadowToast.reset();
            click(screen, R.id.fab_done);
            assertFalse(screen.isFinishing());
            assertEquals(screen.getString(R.string.create_msg_err_addon), ShadowToast.getTextOfLatestToast());
        }
        // No refused save created the addon folder.
        assertFalse(addon.exists());
    }

    @Test
    public void everyToolbarBackArrowGoesBack() {
        Class<?>[] screens = {CreateAddonActivity.class, MenuAddonActivity.class, CreateItemActivity.class, CreateWeaponActivity.class,
                CreateFoodActivity.class, CreateBlockActivity.class, CreateFunctionActivity.class, CreateRecipeActivity.class, HelpActivity.class};
        for (Class<?> screen : screens) {
            Activity activity = open(screen.asSubclass(Activity.class), ADDON);
            Toolbar toolbar = activity.findViewById(R.id.toolbar);
            for (int i = 0; i < toolbar.getChildCount(); i++) {
                // The toolbar's navigation arrow is its ImageButton child, and clicking it must
                // finish the screen.
                if (toolbar.getChildAt(i) instanceof ImageButton) {
                    toolbar.getChildAt(i).performClick();
                }
            }
            // The screen's name is the failure message, so a failing run shows which screen did
            // not close.
            assertTrue(screen.getSimpleName(), activity.isFinishing());
        }
    }
}
