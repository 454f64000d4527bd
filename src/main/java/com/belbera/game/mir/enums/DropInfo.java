/*
 * Kinds of drop with a numeric type and a draw scale; ITEM takes the one-argument constructor and
 * so a scale of 1, the others 0.5.
 */
package com.belbera.game.mir.enums;

public enum DropInfo {

   SILVER(1, 0.5f),
   GOLD(2, 0.5f),
   ITEM(3),
   CRYSTAL(4, 0.5f),
   ;

   public final int type;
   public final float scale;

   DropInfo(int type) {
      this(type, 1);
   }

   DropInfo(int type, float scale) {
      this.type = type;
      this.scale = scale;

      ENUM_MAPS.DROP_INFO_MAP.put(type, this);
   }

   public static DropInfo getByType(int type) {
      return ENUM_MAPS.DROP_INFO_MAP.get(type);
   }
}
