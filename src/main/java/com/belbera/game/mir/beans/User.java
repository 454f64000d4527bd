/*
 * Holds the single player profile: currency, level and experience, derived stats, inventory,
 * equipped items, crystals and runes. get() loads or builds the one shared instance, and many
 * changing methods then call save(), which writes the profile locally and, while the socket client
 * is connected, also asks the server to store it. Stats are rebuilt by recalcStats from the level
 * and the equipped items, so level and equipment changes call it before saving. Crystal and rune
 * counts live in count maps whose emptied entries are removed.
 */
package com.belbera.game.mir.beans;

import com.belbera.game.mir.GameApplication;
import com.belbera.game.mir.enums.CharacterInfo;
import com.belbera.game.mir.enums.LocationInfo;
import com.belbera.game.mir.enums.RuneInfo;
import com.belbera.game.mir.enums.Slot;
import com.belbera.game.mir.enums.Stat;
import com.belbera.game.mir.utils.FileUtil;
import com.belbera.game.mir.utils.ItemGenerator;
import com.belbera.game.mir.utils.UserStorageUtil;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public class User {
  
  /**
   * Shared profile; stays null until the first get() call.
   */
  private static volatile User instance = null;
  
  /**
   * Double-checked lazy init; the volatile field makes the published instance visible to other
   * threads. A missing saved profile yields a fresh level-1 user, with 10 of every rune, that is
   * saved at once, and a loaded one is repaired by checkUser.
   */
  public static User get() {
    if (instance == null) {
      synchronized (User.class) {
        if (instance == null) {
          instance = load();
          if (instance == null) {
            instance = new User();
            instance.level = 1;
            instance.gold = 10000;
            instance.silver = 123456;
            instance.locationId = LocationInfo.START_LOCATION.type;
            instance.characterId = CharacterInfo.START_CHARACTER.type;
            instance.soundOn = true;
            instance.inventory = ItemGenerator.generateStartInventory();
            instance.maneken = ItemGenerator.generateStartManeken(instance.inventory);
            instance.runes = ItemGenerator.generateAllRunesForTest();
            instance.recalcStats();
            instance.save();
          } else {
            instance.checkUser();
          }
        }
      }
    }
    return instance;
  }
  
  /**
   * Returns null when no local profile exists, which get() treats as a new player.
   */
  private static User load() {
    return FileUtil.loadUserLocal();
  }
  
  /**
   * The local write happens on every call; the server request is skipped while disconnected.
   */
  public void save() {
    FileUtil.saveUserLocal(instance);
    saveUserToServer();
  }
  
  /**
   * Experience curve: going from level L to L+1 costs L*100 points, e.g. level 5 needs 500.
   */
  public static class Experience {
    
    public static final int MAX_PLAYER_LEVEL = 60;
    
    public static int getExperienceToNextLevel(int currentLevel) {
      return currentLevel * 100;
    }
    
    /**
     * Prints each step and the running total; reaching level 60 from level 1 takes 100*(1+...+59)
     * = 177000.
     */
    public static void main(String[] args) {
      long sum = 0;
      for(int i = 1; i < MAX_PLAYER_LEVEL; ++i) {
        sum += getExperienceToNextLevel(i);
        System.err.println(i + "-"+(i+1)+" = " + getExperienceToNextLevel(i) + " :: " + sum);
      }
    }
  }
  
  public String secret;
  private int heroType;
  public volatile int id;
  private String login;
  public int level;
  public int experience;
  public int totalExperience;
  public int gold;
  public int silver;
  public int locationId;
  public int characterId;
  public int x;
  public int y;
  
  /**
   * Stat type to current value; the first recalcStats fills it in Stat.values() order, which the
   * LinkedHashMap keeps.
   */
  public Map<Integer, Integer> stats = new LinkedHashMap<>();
  
  private int playerKills;
  private int mobKills;
  private List<Item> inventory = new ArrayList<>();
  /**
   * Stat type to a map of crystal level to count, e.g. {stat: {1: 3, 2: 1}}; removeCrystal drops
   * inner maps once empty, so a missing key means no crystals of that stat.
   */
  public Map<Integer, Map<Integer, Integer>> crystals = new HashMap<>();
  /**
   * Rune type to count; removeRune deletes a type when its last rune goes.
   */
  public Map<Integer, Integer> runes = new HashMap<>();
  public Maneken maneken = new Maneken();
  public boolean soundOn = true;
  public boolean levelUp = false;
  
  /**
   * Falls back to a guest name built from id while no login is set.
   */
  public String getLogin() {
    return login != null && !login.isEmpty() ? login : "guest_"+id;
  }
  
  /**
   * Null or empty input is ignored, so login is either null or non-empty and hasLogin agrees with
   * getLogin's fallback.
   */
  public void setLogin(String login) {
    if (login != null && !login.isEmpty()) {
      this.login = login;
    }
  }
  
  public boolean hasLogin() {
    return this.login != null;
  }
  
  public void changeGold(int diff) {
    setGold(gold + diff);
  }
  
  public void changeSilver(int diff) {
    setSilver(silver + diff);
  }
  
  /**
   * Rejects negative balances with an exception; doPayGold checks the balance first so it does not
   * reach this throw.
   */
  public void setGold(int gold) {
    if (gold < 0) {
      throw new RuntimeException("Gold can't be < 0. Current value = " + gold);
    }
    this.gold = gold;
  }
  
  public void setSilver(int silver) {
    if (silver < 0) {
      throw new RuntimeException("Silver can't be < 0. Current value = " + silver);
    }
    this.silver = silver;
  }
  
  public boolean canPayGold(int priceGold) {
    return gold >= priceGold;
  }
  
  public boolean canPaySilver(int priceSilver) {
    return silver >= priceSilver;
  }
  
  /**
   * Returns false and leaves gold untouched when the balance is short; does not call save itself.
   */
  public boolean doPayGold(int priceGold) {
    if (canPayGold(priceGold)) {
      changeGold(-priceGold);
      return true;
    }
    return false;
  }
  
  public boolean doPaySilver(int priceSilver) {
    if (canPaySilver(priceSilver)) {
      changeSilver(-priceSilver);
      return true;
    }
    return false;
  }
  
  /**
   * Rebuilds stats from scratch: base values for the current level, then each positive item stat
   * added on top, e.g. base 10 plus items giving 3 and 5 yields 18. Zero or negative item values
   * are skipped.
   */
  public void recalcStats() {
    for(Stat stat : Stat.values()) {
      stats.put(stat.type, stat.getStatByLevel(level));
    }
    
    // calculate item stats
    maneken.refreshEquipedItemsList();
    for(Item item : maneken.getItems()) {
      for(Stat stat : Stat.values()) {
        int type = stat.type;
        if (item.getStatValue(type) > 0) {
          stats.merge(type, item.getStatValue(type), (elem1, elem2) -> elem1+elem2);
        }
      }
    }
  }
  
  public int getExperienceToNextLevel() {
    return Experience.getExperienceToNextLevel(level);
  }
  
  /**
   * Fraction of the current level's requirement, e.g. 50 of 300 at level 3 gives about 0.167.
   */
  public float getPercentXp() {
    return (float)experience / (float)getExperienceToNextLevel();
  }
  
  /**
   * At most one level is gained per call and the surplus carries over: at level 2 with 150 points,
   * adding 100 makes 250, which reaches 200, so experience becomes 50 at level 3. At the level cap
   * experience stays put but totalExperience still grows; saves every time.
   */
  public void addExp(long exp) {
    if (level < Experience.MAX_PLAYER_LEVEL) {
      experience += exp;
      
      long expToLevel = getExperienceToNextLevel();
      if (experience >= expToLevel) {
        experience -= expToLevel;
        levelUp();
      }
    }
    totalExperience += exp;
    save();
  }
  
  public void levelUp() {
    // Pre-increment then clamp, so level never exceeds the cap; the levelUp flag is set even when
    // clamped.
    level = Math.min(Experience.MAX_PLAYER_LEVEL, ++level);
    levelUp = true;
    recalcStats();
  }
  
  public void levelDown() {
    // Clamped so level never drops below 1.
    level = Math.max(1, --level);
    recalcStats();
  }
  
  /**
   * Zero ids in a loaded profile are replaced by start values; saves only if something was
   * replaced.
   */
  private void checkUser() {
    boolean changed = false;
    if (characterId == 0) {
      characterId = CharacterInfo.START_CHARACTER.type;
      changed = true;
    }
    if (locationId == 0) {
      locationId = LocationInfo.START_LOCATION.type;
      changed = true;
    }
    
    if (changed) {
      save();
    }
  }
  
  public boolean canEquip(Item item) {
    return !(item.equiped);
  }
  
  /**
   * Stats are rebuilt before saving so the stored profile matches the new equipment, and the
   * on-screen player, if one exists yet, is refreshed last.
   */
  public void equipItem(Item item) {
    maneken.equipItem(item);
    recalcStats();
    save();
    if (GameApplication.get().getMyPlayer() != null) {
      GameApplication.get().getMyPlayer().refresh();
    }
  }
  
  public void unequipItem(Item item) {
    maneken.unequipItem(item);
    recalcStats();
    save();
    if (GameApplication.get().getMyPlayer() != null) {
      GameApplication.get().getMyPlayer().refresh();
    }
  }
  
  /**
   * Sorts the live inventory in place by level, highest first, and returns that same list, so
   * callers see and can change the stored inventory; List.sort is stable, so items of equal level
   * keep their order.
   */
  public List<Item> getSortedInventory() {
    inventory.sort(new Comparator<Item>() {
      @Override
      public int compare(Item item1, Item item2) {
        return Integer.compare(item2.level, item1.level);
      }
    });
    return inventory;
  }
  
  /**
   * Highest-level unequipped item, or null when every item is equipped or the inventory is empty.
   */
  public Item getFirstItem() {
    for(Item item : getSortedInventory()) {
      if (!item.equiped) {
        return item;
      }
    }
    return null;
  }
  
  public Item getFirstItemForSlot(Slot slot) {
    for(Item item : getSortedInventory()) {
      if (item.slot == slot.type && !item.equiped) {
        return item;
      }
    }
    return null;
  }
  
  public boolean hasItemForSlot(Slot slot) {
    return getFirstItemForSlot(slot) != null;
  }
  
  public void addCrystal(Crystal crystal) {
    addCrystal(crystal.stat, crystal.level);
  }
  
  /**
   * Adds one crystal of the given stat and level, creating the inner map on first use; does not
   * save.
   */
  public void addCrystal(int stat, int level) {
    Map<Integer, Integer> statCrystals = crystals.computeIfAbsent(stat, key -> new HashMap<>());
    statCrystals.merge(level, 1, (elem1, elem2) -> elem1+elem2);
  }
  
  public void removeCrystal(Crystal crystal) {
    removeCrystal(crystal.stat, crystal.level);
  }
  
  /**
   * Missing stat or level is a no-op; removing the last crystal of a level drops that entry and
   * then the stat's map if it is empty.
   */
  public void removeCrystal(int stat, int level) {
    Map<Integer, Integer> statCrystals = crystals.get(stat);
    if (statCrystals == null) {
      return;
    }
    Integer levelCrystalCount = statCrystals.get(level);
    if (levelCrystalCount == null) {
      return;
    }
    if (levelCrystalCount > 1) {
      statCrystals.put(level, levelCrystalCount - 1);
    } else {
      statCrystals.remove(level);
      if (statCrystals.isEmpty()) {
        crystals.remove(stat);
      }
    }
  }
  
  public boolean canEnchant(Item item, Crystal crystal) {
    return crystal != null && canEnchant(item, crystal.stat, crystal.level);
  }
  
  /**
   * Only items without a crystal (crystalLevel 0) qualify, and at least one matching crystal must
   * be owned.
   */
  public boolean canEnchant(Item item, int statType, int crystalLevel) {
    Map<Integer, Integer> statCrystals = crystals.get(statType);
    return item.crystalLevel == 0 && statCrystals != null && statCrystals.getOrDefault(crystalLevel, 0) > 0;
  }
  
  public boolean canUpgradeCrystal(Crystal crystal) {
    return crystal != null && canUpgradeCrystal(crystal.stat, crystal.level);
  }
  
  /**
   * Two crystals of the same stat and level are needed to merge.
   */
  public boolean canUpgradeCrystal(int statType, int level) {
    Map<Integer, Integer> statCrystals = crystals.get(statType);
    if (statCrystals == null) {
      return false;
    }
    Integer statLevelCount = statCrystals.get(level);
    if (statLevelCount != null && statLevelCount >= 2) {
      return true;
    } else {
      return false;
    }
  }
  
  public void doUpgradeCrystal(Crystal crystal) {
    if (crystal != null) {
      doUpgradeCrystal(crystal.stat, crystal.level);
    }
  }
  
  /**
   * Merges two crystals into one of the next level, e.g. three level-1 crystals become one level-1
   * and one level-2; returns silently when fewer than two are owned.
   */
  public void doUpgradeCrystal(int statType, int level) {
    if (!canUpgradeCrystal(statType, level)) {
      return;
    }
    removeCrystal(statType, level);
    removeCrystal(statType, level);
    addCrystal(statType, level + 1);
    save();
  }
  
  /**
   * Level-to-count entries ordered by level, highest first; an empty list when the stat has none.
   */
  public List<Map.Entry<Integer, Integer>> getSortedCrystals(int stat) {
    Map<Integer, Integer> statCrystals = crystals.get(stat);
    if (statCrystals == null) {
      return new ArrayList<>();
    }
    return statCrystals.entrySet()
                       .stream()
                       .sorted(new Comparator<Map.Entry<Integer,Integer>>() {
                         @Override
                         public int compare(Map.Entry<Integer, Integer> p1, Map.Entry<Integer, Integer> p2) {
                           return Integer.compare(p2.getKey(), p1.getKey());
                         }
                       })
                       .collect(Collectors.toList());
  }
  
  public void removeRune(RuneInfo runeInfo) {
    // Returning null from computeIfPresent removes the key, so a count of 1 drops the rune type;
    // an absent type is left alone.
    runes.computeIfPresent(runeInfo.type, (type, count) -> {
      if(count > 1) {
        return count - 1;
      }
      return null;
    });
  }
  
  public boolean canRuneEnchant(Item item, RuneInfo runeInfo) {
    // The item must carry no rune yet (rune 0) and at least one of that rune must be owned.
    return item.rune == 0 && runes.get(runeInfo.type) != null && runes.get(runeInfo.type) > 0;
  }
  
  public boolean hasEquipedItemWithRune(RuneInfo runeInfo) {
    return this.maneken.hasItemWithRune(runeInfo);
  }
  
  public void addItem(Item item) {
    inventory.add(item);
  }
  
  /**
   * Matches by identity, not equals, so only that exact object is removed; returns false if it is
   * not in the inventory.
   */
  public boolean removeItem(Item removeItem) {
    for(int i = 0; i < inventory.size(); ++i) {
      Item item = inventory.get(i);
      if (item == removeItem) {
        inventory.remove(i);
        return true;
      }
    }
    return false;
  }
  
  public List<Item> getInventory() {
    return this.inventory;
  }
  
  public void setInventory(List<Item> newInventory) {
    this.inventory = newInventory;
  }
  
  // -------------------------------------------------------------------------------
  
  /*
   * SAVE FUNCTIONS
   */
  
  public String serializeToString() {
    return UserStorageUtil.serializeUser(instance);
  }
  
  private void saveUserToServer() {
    if (GameApplication.get().networkWebSocketClient.isConnected()) {
      GameApplication.get().networkWebSocketClient.sendSaveUserPacket();
    }
  }
}
