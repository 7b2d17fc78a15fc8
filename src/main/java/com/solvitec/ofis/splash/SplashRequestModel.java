/*
 * Pairs the feature-flag reply with the domain-settings reply in one immutable holder, so both
 * start-up results travel as a single value; neither reference is checked for null.
 */
package com.solvitec.ofis.splash;

/**
 * The feature flags and the tenant's settings, answered together at start.
 */
public class SplashRequestModel {

    private final CheckFeatureModel checkFeature;
    private final DomainSettingModel tenantSetting;

    public SplashRequestModel(CheckFeatureModel checkFeature, DomainSettingModel tenantSetting) {
        this.checkFeature = checkFeature;
        this.tenantSetting = tenantSetting;
    }

    public CheckFeatureModel getCheckFeature() {
        return checkFeature;
    }

    public DomainSettingModel getTenantSetting() {
        return tenantSetting;
    }
}
