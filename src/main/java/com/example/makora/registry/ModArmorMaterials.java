/*
 * Defines a single armor material for the makora namespace. Its per-slot values, toughness and
 * knockback resistance are all zero, and its enchantability is 15. It returns an empty repair
 * ingredient and the name "makora".
 */
package com.example.makora.registry;

import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ArmorMaterial;
import net.minecraft.world.item.crafting.Ingredient;

/**
 * Makoraのアーマー素材
 * <ul>
 *   <li><b>防御力・耐久・硬度・ノックバック耐性: すべて 0</b></li>
 *   <li>エンチャント適性: 15</li>
 * </ul>
 */
public class ModArmorMaterials {
    public static final ArmorMaterial MAKORA = new ArmorMaterial() {
        @Override
        public int m_266425_(ArmorItem.Type type) {
            // Zero is returned for every armor type, so no slot gets a different value.
            return 0;
        }

        @Override
        public int m_7366_(ArmorItem.Type type) {
            return 0;
        }

        @Override
        public int m_6646_() {
            return 15;
        }

        @Override
        public SoundEvent m_7344_() {
            return SoundEvents.f_11677_;
        }

        @Override
        public Ingredient m_6230_() {
            // An empty ingredient means no item matches it as repair material.
            return Ingredient.f_43901_;
        }

        @Override
        public String m_6082_() {
            return "makora";
        }

        @Override
        public float m_6651_() {
            // Both float properties return zero, so the material gives no toughness and no
            // knockback resistance.
            return 0f;
        }

        @Override
        public float m_6649_() {
            return 0f;
        }
    };
}
