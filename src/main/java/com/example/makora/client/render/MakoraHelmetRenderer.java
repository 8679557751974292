/*
 * Renders the worn helmet through GeckoLib with the same model, and so the same wheel rotation, as
 * the item renderer.
 */
package com.example.makora.client.render;

import com.example.makora.client.model.MakoraArmorModel;
import com.example.makora.item.MakoraHelmet;

import software.bernie.geckolib.renderer.GeoArmorRenderer;

public class MakoraHelmetRenderer extends GeoArmorRenderer<MakoraHelmet> {

    public MakoraHelmetRenderer() {
        super(new MakoraArmorModel());
    }
}
