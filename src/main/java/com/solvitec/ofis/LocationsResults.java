package com.solvitec.ofis;

import com.solvitec.ofis.model.LocModel;

/**
 * The enabled locations as the visitor check-in sheet reads them: the same paged list of
 * locations as LocModel.
 */
public class LocationsResults extends LocModel {
}
