/*
 * Checks that the object factory and the visuals factory agree for every SAP transform type. Each
 * check asks the object factory for a transform of one type ID, with a new ID from the shared
 * model. It compares the exact model class, then asks the visuals factory for the adapter of that
 * same transform and compares its exact class. The BW loaders share one base type ID, and a suffix
 * after a colon picks the variant. An unknown ID gives null, and so does the base ID with an
 * unknown suffix.
 */
package com.ralnoro.sap.models.job.transforms;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.ralnoro.etl.models.impl.BaseModel;
import com.ralnoro.etl.models.job.ITransform;
import com.ralnoro.sap.adapters.job.transforms.BWDimensionLoaderTransformAdapter;
import com.ralnoro.sap.adapters.job.transforms.BWFactTableLoaderTransformAdapter;
import com.ralnoro.sap.adapters.job.transforms.BWODSLoaderTransformAdapter;
import com.ralnoro.sap.adapters.job.transforms.BWScheduleInfoPackageTransformAdapter;
import com.ralnoro.sap.adapters.job.transforms.BWStarSchemaHanaOptViewTransformAdapter;
import com.ralnoro.sap.adapters.job.transforms.BWStarSchemaViewTransformAdapter;
import com.ralnoro.sap.adapters.job.transforms.CallRFCTransformAdapter;
import com.ralnoro.sap.adapters.job.transforms.R3HierarchyLoaderTransformAdapter;
import com.ralnoro.sap.adapters.job.transforms.SAPHierarchyLoaderTransformAdapter;
import com.ralnoro.sap.adapters.job.transforms.SAPTransformationVisualsFactoryPlugin;

import org.junit.jupiter.api.Test;

/**
 * Each SAP transform type ID gives its model through the object factory, and each model its
 * adapter through the visuals factory.
 */
class SAPTransformationFactoryTest {

    /**
     * JUnit 5 makes a new test instance per test method by default, so these three fields are
     * fresh in each test.
     */
    private final SAPTransformationObjectFactoryPlugin m_objects = new SAPTransformationObjectFactoryPlugin();

    private final SAPTransformationVisualsFactoryPlugin m_visuals = new SAPTransformationVisualsFactoryPlugin();

    private final BaseModel m_model = new BaseModel();

    private void check(String sTypeID, Class<?> modelClass, Class<?> adapterClass) {
        // The model both hands out the new object's ID and is passed to the factory along with it.
        ITransform transform = m_objects.createTransformation(sTypeID, m_model.createIDForNewObject(null), m_model);
        // The classes must be equal, so a subclass of the expected model fails. The type ID is the
        // failure message, which names the case that broke; a null transform fails here with a
        // NullPointerException.
        assertEquals(modelClass, transform.getClass(), sTypeID);
        // The adapter is made from the transform just created, so a wrong model class can also
        // give a wrong adapter.
        assertEquals(adapterClass, m_visuals.createNodeAdapter(transform).getClass(), sTypeID);
    }

    @Test
    void createsEachModelAndItsAdapter() {
        check(CallRFCTransformModel.getTransformTypeID(), CallRFCTransformModel.class, CallRFCTransformAdapter.class);
        check(SAPHierarchyLoaderTransformModel.getTransformTypeID(), SAPHierarchyLoaderTransformModel.class, SAPHierarchyLoaderTransformAdapter.class);
        check(R3HierarchyLoaderTransformModel.getTransformTypeID(), R3HierarchyLoaderTransformModel.class, R3HierarchyLoaderTransformAdapter.class);
        check(BWScheduleInfoPackageTransformModel.getTransformTypeID(), BWScheduleInfoPackageTransformModel.class, BWScheduleInfoPackageTransformAdapter.class);
        // Each BW variant ID is this base plus a name, for example the base ID followed by
        // ":FACT".
        String sBW = BWLoaderTransformModel.getTransformTypeID() + ":";
        check(sBW + "FACT", BWFactTableLoaderTransformModel.class, BWFactTableLoaderTransformAdapter.class);
        check(sBW + "ODS", BWODSLoaderTransformModel.class, BWODSLoaderTransformAdapter.class);
        check(sBW + "DIMENSION", BWDimensionLoaderTransformModel.class, BWDimensionLoaderTransformAdapter.class);
        check(sBW + "STARVIEW", BWStarSchemaViewTransformModel.class, BWStarSchemaViewTransformAdapter.class);
        check(sBW + "STARVIEW_HANAOPT", BWStarSchemaHanaOptViewTransformModel.class, BWStarSchemaHanaOptViewTransformAdapter.class);
    }

    @Test
    void unknownTypeGivesNoModel() {
        assertNull(m_objects.createTransformation("com.example.Unknown", m_model.createIDForNewObject(null), m_model));
        // The BW base ID with a suffix that is none of the five variants above also gives no
        // model.
        assertNull(m_objects.createTransformation(BWLoaderTransformModel.getTransformTypeID() + ":NONE", m_model.createIDForNewObject(null), m_model));
    }
}
