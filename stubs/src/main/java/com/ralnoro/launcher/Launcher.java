/* Stand-in for the host studio: its start. It loads the SAP plug-ins as the studio does and runs one command. */
package com.ralnoro.launcher;

import com.ralnoro.etl.models.data.IDataObject;
import com.ralnoro.etl.models.data.impl.BasePhysicalTable;
import com.ralnoro.etl.models.impl.BaseModel;
import com.ralnoro.etl.models.impl.BaseObjectFactory;
import com.ralnoro.etl.models.impl.OMRAdapter;
import com.ralnoro.etl.models.impl.TransformationObjectFactoryPluginInterface;
import com.ralnoro.etl.models.job.IJob;
import com.ralnoro.etl.models.job.impl.AbstractDataTransform;
import com.ralnoro.etl.models.job.impl.BaseJob;
import com.ralnoro.etl.models.job.impl.CodegenException;
import com.ralnoro.metadata.remote.Job;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.MdServer;
import com.ralnoro.metadata.remote.PhysicalTable;
import com.ralnoro.metadata.remote.UniqueKey;
import com.ralnoro.metadata.remote.Root;
import com.ralnoro.metadata.remote.TransformationStep;
import com.ralnoro.wadmin.jobeditor.diagram.adapters.IDiagramNodeAdapter;
import com.ralnoro.wadmin.jobeditor.diagram.adapters.TransformationVisualsFactoryPluginInterface;
import com.ralnoro.wadmin.plugins.SourceDesignerInterface;
import com.ralnoro.wadmin.plugins.TransformInterface;
import com.ralnoro.wadmin.visuals.TransformationType;
import com.ralnoro.workspace.AppServer;
import com.ralnoro.workspace.WAPanel;
import com.ralnoro.workspace.WAPropertyTab;
import com.ralnoro.workspace.WAStandardDialog;
import com.ralnoro.workspace.WATransitionWizardModel;
import com.ralnoro.workspace.WAWizardDialog;
import com.ralnoro.workspace.Workspace;

import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.ServiceLoader;
import java.util.Set;

import javax.swing.JTabbedPane;

/**
 * Commands: palette | sourcedesigner NAME | transform TYPE-ID [--source TABLE]... [--target TABLE]
 * | job NAME; options --metadata FILE and --sql FILE name the seeds (defaults: seed/ in the
 * stand-in's resources). The code submitted to the server is printed at exit.
 */
public class Launcher {

    private static final String USAGE = "usage: palette | sourcedesigner NAME | transform TYPE-ID [--source TABLE]... [--target TABLE]"
        + " | job NAME  [--metadata FILE] [--sql FILE]";

    public static void main(String[] args) throws Exception {
        List<String> lArgs = new ArrayList<String>(Arrays.asList(args));
        start(takeOption(lArgs, "--metadata"), takeOption(lArgs, "--sql"));
        try {
            run(lArgs, System.out);
        } finally {
            System.out.println("--- code submitted to the server ---");
            for (String sCode : AppServer.getSubmissionLog())
                System.out.println(sCode);
        }
        System.exit(0);
    }

    /** Seeds the metadata store and the server's database and registers the object factories. */
    public static void start(String sMetadataFile, String sSQLFile) throws IOException {
        try (Reader reader = open(sMetadataFile, "/seed/metadata.txt")) {
            MdServer.seed(reader);
        }
        try (Reader reader = open(sSQLFile, "/seed/sap.sql")) {
            AppServer.seed(reader);
        }
        for (TransformationObjectFactoryPluginInterface plugin : plugins(TransformationObjectFactoryPluginInterface.class)) {
            plugin.initPlugin();
            BaseObjectFactory.addTransformationPlugin(plugin);
        }
    }

    /** The plug-ins of a kind that the parts register (META-INF/services). */
    public static <T> List<T> plugins(Class<T> type) {
        List<T> lPlugins = new ArrayList<T>();
        for (T plugin : ServiceLoader.load(type))
            lPlugins.add(plugin);
        return lPlugins;
    }

    /** Runs one command (its words, options taken out), printing to out. */
    public static void run(List<String> lArgs, PrintStream out) throws Exception {
        String sCommand = lArgs.isEmpty() ? "" : lArgs.remove(0);
        if (sCommand.equals("palette"))
            palette(out);
        else if (sCommand.equals("sourcedesigner") && lArgs.size() == 1)
            sourceDesigner(lArgs.get(0), out);
        else if (sCommand.equals("transform") && !lArgs.isEmpty()) {
            String sType = lArgs.remove(0);
            List<String> lSources = new ArrayList<String>();
            String sSource;
            while ((sSource = takeOption(lArgs, "--source")) != null)
                lSources.add(sSource);
            transform(sType, lSources, takeOption(lArgs, "--target"), out);
        } else if (sCommand.equals("job") && lArgs.size() == 1)
            job(lArgs.get(0), out);
        else
            out.println(USAGE);
    }

    /** Lists every plug-in loaded, as the studio's palettes show them. */
    public static void palette(PrintStream out) {
        out.println("Source designers:");
        for (SourceDesignerInterface designer : plugins(SourceDesignerInterface.class)) {
            designer.initPlugin();
            out.println("  " + designer.getName() + " | " + designer.getCategory() + " | " + designer.getToolTip());
        }
        out.println("Transformation types:");
        for (TransformationVisualsFactoryPluginInterface plugin : plugins(TransformationVisualsFactoryPluginInterface.class))
            for (TransformationType type : plugin.getTransformationTypes())
                out.println("  " + type.getName() + " | " + type.getCategory() + " | " + type.getDescription() + " | " + type.getTypeID());
        out.println("Transforms:");
        for (TransformInterface transform : plugins(TransformInterface.class)) {
            transform.initPlugin();
            out.println("  " + transform.getName() + " | " + transform.getCategory() + " | " + transform.getToolTip() + " | "
                + transform.getTransformClass());
        }
    }

    /** The wizard of the source designer of that name, set up as the studio opens it. */
    public static WAWizardDialog openSourceDesigner(String sName) throws RemoteException {
        for (SourceDesignerInterface designer : plugins(SourceDesignerInterface.class)) {
            if (!designer.getName().equals(sName))
                continue;
            designer.initPlugin();
            WAWizardDialog wizard = new WAWizardDialog(Workspace.getWorkspace(), designer.getName(), true, null, true);
            wizard.addWizardData("REPOSITORY", Workspace.getWorkspace().getDefaultRepository());
            wizard.addWizardData("OBJECTSTORE", Workspace.getMdFactory().createObjectStore());
            WATransitionWizardModel model = new WATransitionWizardModel();
            wizard.setWizardModel(model);
            designer.initializeWizard(wizard, model);
            return wizard;
        }
        throw new IllegalArgumentException("No source designer named " + sName);
    }

    private static void sourceDesigner(String sName, PrintStream out) throws MdException, RemoteException {
        Set<String> before = storedIDs();
        WAWizardDialog wizard = openSourceDesigner(sName);
        wizard.show();
        if (wizard.getReturnValue() != 1)
            return;
        printWritten(before, out);
    }

    /**
     * Prints the objects of the store that are not among those ids; a table with its columns (and
     * the properties of their property sets) and its keys.
     */
    public static void printWritten(Set<String> before, PrintStream out) throws MdException, RemoteException {
        out.println("Written to the metadata store:");
        for (Root mdo : MdServer.select(null, null, null, null)) {
            if (before.contains(mdo.getId()))
                continue;
            out.println("  " + mdo.getCMetadataType() + " " + mdo.getName() + " (" + mdo.getId() + ")");
            if (!(mdo instanceof PhysicalTable))
                continue;
            PhysicalTable table = (PhysicalTable)mdo;
            out.println("    library " + (table.getTablePackage() == null ? null : table.getTablePackage().getName())
                + ", folder " + (table.getTrees().isEmpty() ? null : ((Root)table.getTrees().get(0)).getName()));
            for (Object column : table.getColumns()) {
                StringBuilder sb = new StringBuilder("    column " + ((Root)column).getName() + " (" + ((Root)column).getDesc() + ")");
                for (Object set : ((Root)column).getPropertySets())
                    for (Object property : ((Root)set).getProperties())
                        sb.append(" ").append(((Root)property).getName());
                out.println(sb);
            }
            for (Object key : table.getUniqueKeys()) {
                StringBuilder sb = new StringBuilder("    key " + ((Root)key).getName() + " primary=" + ((UniqueKey)key).getIsPrimary() + ":");
                for (Object column : ((UniqueKey)key).getKeyedColumns())
                    sb.append(" ").append(((Root)column).getName());
                out.println(sb);
            }
        }
    }

    public static Set<String> storedIDs() throws RemoteException {
        Set<String> ids = new HashSet<String>();
        for (Root mdo : MdServer.select(null, null, null, null))
            ids.add(mdo.getId());
        return ids;
    }

    /**
     * A new job holding a transform of the type, with those tables of the metadata store as its
     * sources and target, after the transform's settings for a drop.
     */
    public static AbstractDataTransform createTransform(String sTypeID, List<String> lSources, String sTarget) throws Exception {
        BaseModel model = new BaseModel();
        IJob job = model.getObjectFactory().createNewJob(null);
        AbstractDataTransform transform = (AbstractDataTransform)model.getObjectFactory().createNewTransform(sTypeID, job.getID());
        // As the job editor does, a step gets its parameter prompt model when it is made or loaded.
        transform.getNewPromptModel();
        job.getTransformsList().add(transform);
        job.setName(transform.getName() + " job");
        OMRAdapter omr = new OMRAdapter(model, Workspace.getMdFactory(), "Read tables");
        for (String sSource : lSources)
            transform.addDataSource(loadTable(model, omr, sSource, job));
        if (sTarget != null)
            transform.addDataTarget(loadTable(model, omr, sTarget, job));
        transform.addDefaultSettings();
        return transform;
    }

    private static IDataObject loadTable(BaseModel model, OMRAdapter omr, String sName, IJob job) throws Exception {
        for (Root mdo : MdServer.select(null, null, "PhysicalTable", null)) {
            if (mdo.getName().equals(sName)) {
                BasePhysicalTable table = new BasePhysicalTable(mdo.getId(), model);
                omr.populateFor(table);
                table.loadFromOMR(omr);
                job.getDataObjectsList().add(table);
                return table;
            }
        }
        throw new IllegalArgumentException("No table named " + sName);
    }

    /** Shows the adapter's property tabs in a dialog; true after OK. */
    public static boolean showProperties(IDiagramNodeAdapter adapter) {
        WAStandardDialog dialog = new WAStandardDialog(Workspace.getWorkspace(), adapter.getName() + " Properties", true,
            new cTabsPanel(adapter.getPropertyTabs()));
        dialog.show();
        return dialog.getReturnValue() == 1;
    }

    private static void transform(String sTypeID, List<String> lSources, String sTarget, PrintStream out) throws Exception {
        edit(createTransform(sTypeID, lSources, sTarget), out);
    }

    /** Opens the properties of each transform of the stored job of that name, as transform does. */
    private static void job(String sName, PrintStream out) throws Exception {
        for (Root mdo : MdServer.select(null, null, "Job", null)) {
            if (!mdo.getName().equals(sName))
                continue;
            BaseModel model = new BaseModel();
            OMRAdapter omr = new OMRAdapter(model, Workspace.getMdFactory(), "Load job");
            for (Object step : ((Job)mdo).getSteps())
                loadTransform(model, omr, ((Root)step).getId());
            BaseJob job = new BaseJob(mdo.getId(), model);
            omr.populateFor(job);
            job.loadFromOMR(omr);
            for (Object transform : job.getTransformsList())
                edit((AbstractDataTransform)transform, out);
            return;
        }
        throw new IllegalArgumentException("No job named " + sName);
    }

    /** Shows the transform's properties; after OK saves its job, reloads it and prints the result. */
    private static void edit(AbstractDataTransform transform, PrintStream out) throws Exception {
        if (!showProperties(adapterFor(transform)))
            return;
        // The other stored jobs of the model that the save writes, those a transform changed (where
        // propagation); each is printed, reloaded, after the save.
        List<Root> lChanged = new ArrayList<Root>();
        for (Root mdo : MdServer.select(null, null, "Job", null)) {
            Object job = transform.getModel().getObject(mdo.getId());
            if (job instanceof IJob && ((IJob)job).isChanged() && job != transform.getJob())
                lChanged.add(mdo);
        }
        print(saveAndReload(transform.getJob(), transform), transform.getJob().getName(), out);
        for (Root mdo : lChanged) {
            out.println("Job changed by the save: " + mdo.getName());
            BaseModel model = new BaseModel();
            OMRAdapter omr = new OMRAdapter(model, Workspace.getMdFactory(), "Load job");
            for (Object step : ((Job)mdo).getSteps())
                print(loadTransform(model, omr, ((Root)step).getId()), mdo.getName(), out);
        }
    }

    /** Prints a reloaded transform: completeness and code. */
    private static void print(AbstractDataTransform reloaded, String sJobName, PrintStream out) throws Exception {
        out.println("Transform " + reloaded.getName() + " of job " + sJobName + ":");
        out.println("isComplete: " + reloaded.isComplete());
        out.println("reasons incomplete: " + reloaded.getReasonsIncomplete());
        // As in the studio, an incomplete step generates no code.
        out.println("generated code:");
        try {
            out.println(reloaded.isComplete() ? reloaded.generateCode() : "(none: the transform is incomplete)");
        } catch (CodegenException e) {
            // As in the studio, a step whose code cannot be made reports why.
            out.println("(none: " + e.getMessage() + ")");
        }
    }

    /** The node adapter that the visuals plug-ins give for the transform. */
    public static IDiagramNodeAdapter adapterFor(AbstractDataTransform transform) {
        for (TransformationVisualsFactoryPluginInterface plugin : plugins(TransformationVisualsFactoryPluginInterface.class)) {
            IDiagramNodeAdapter adapter = plugin.createNodeAdapter(transform);
            if (adapter != null)
                return adapter;
        }
        throw new IllegalArgumentException("No adapter for " + transform.getType());
    }

    /**
     * Saves the job to the metadata store, then loads the transform's step into a fresh model
     * through the factory, by the transform class stored with the step.
     */
    public static AbstractDataTransform saveAndReload(IJob job, AbstractDataTransform transform) throws Exception {
        OMRAdapter omr = new OMRAdapter(transform.getModel(), Workspace.getMdFactory(), "Save job");
        job.saveToOMR(omr);
        omr.save();
        String sID = (String)omr.getNewObjectIDsMap().getOrDefault(transform.getID(), transform.getID());
        String sJobID = (String)omr.getNewObjectIDsMap().getOrDefault(job.getID(), job.getID());
        omr.dispose();

        BaseModel model = new BaseModel();
        OMRAdapter omrLoad = new OMRAdapter(model, Workspace.getMdFactory(), "Load job");
        AbstractDataTransform reloaded = loadTransform(model, omrLoad, sID);
        // Its job too, so that the step is in a job as in the studio.
        BaseJob reloadedJob = new BaseJob(sJobID, model);
        omrLoad.populateFor(reloadedJob);
        reloadedJob.loadFromOMR(omrLoad);
        return reloaded;
    }

    /** The stored step as a transform of the model, made by the factory from its transform class. */
    private static AbstractDataTransform loadTransform(BaseModel model, OMRAdapter omr, String sID) throws Exception {
        TransformationStep mdoStep = (TransformationStep)MdServer.find(sID, null);
        AbstractDataTransform transform = null;
        for (TransformationObjectFactoryPluginInterface plugin : plugins(TransformationObjectFactoryPluginInterface.class))
            if (transform == null)
                transform = (AbstractDataTransform)plugin.createTransformation(mdoStep.getTransformClass(), sID, model);
        transform.getNewPromptModel();
        omr.populateFor(transform);
        transform.loadFromOMR(omr);
        return transform;
    }

    private static Reader open(String sFile, String sDefault) throws IOException {
        if (sFile != null)
            return new FileReader(sFile, StandardCharsets.UTF_8);
        return new InputStreamReader(Launcher.class.getResourceAsStream(sDefault), StandardCharsets.UTF_8);
    }

    private static String takeOption(List<String> lArgs, String sOption) {
        int i = lArgs.indexOf(sOption);
        if (i < 0 || i + 1 >= lArgs.size())
            return null;
        lArgs.remove(i);
        return lArgs.remove(i);
    }

    /** The property dialog's body: the adapter's tabs, exchanged and validated together. */
    private static class cTabsPanel extends WAPanel {

        private final WAPropertyTab[] m_aTabs;

        cTabsPanel(WAPropertyTab[] aTabs) {
            m_aTabs = aTabs;
            JTabbedPane tabs = new JTabbedPane();
            for (WAPropertyTab tab : aTabs)
                tabs.addTab(tab.getName(), tab);
            setLayout(new java.awt.BorderLayout());
            add(tabs);
        }

        public boolean doDataExchange(boolean bSaveToModel) throws com.ralnoro.metadata.remote.MdException, RemoteException {
            for (WAPropertyTab tab : m_aTabs)
                if (!tab.doDataExchange(bSaveToModel))
                    return false;
            return true;
        }

        public boolean validateData() {
            for (WAPropertyTab tab : m_aTabs)
                if (!tab.validateData())
                    return false;
            return true;
        }
    }
}
