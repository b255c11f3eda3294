/*
 * Builds one greenDAO session over a single database. The constructor takes a shared map of
 * per-DAO configuration and clones each of the nine entries. It gives each clone an identity scope
 * of the requested type, then constructs the matching DAO from that clone and this session and
 * registers it under its entity class. Callers reach the DAOs through the getters, or through the
 * inherited generic session methods, which find a DAO by the entity's class through those
 * registrations. The nine configs are the state shared between construction and clear, which
 * empties every identity scope at once.
 */
package com.bratanix.snmapapp.dao;

import com.bratanix.snmapapp.bean.dbbean.CustomMapTileBean;
import com.bratanix.snmapapp.bean.dbbean.PointCustomIconInfoBean;
import com.bratanix.snmapapp.bean.dbbean.PointDefaultIconInfoBean;
import com.bratanix.snmapapp.bean.dbbean.PoisBean;
import com.bratanix.snmapapp.bean.dbbean.ProjectBean;
import com.bratanix.snmapapp.bean.dbbean.ShapeBean;
import com.bratanix.snmapapp.bean.dbbean.ShapeCategoryBean;
import com.bratanix.snmapapp.bean.dbbean.SystemMapLayerBean;
import com.bratanix.snmapapp.bean.dbbean.UploadFilePathBean;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

public class DaoSession extends AbstractDaoSession {

    /**
     * Each config is a private clone owned by this session; clear reaches the identity scopes the
     * DAOs use through these references.
     */
    private final DaoConfig customMapTileBeanDaoConfig;
    private final DaoConfig pointCustomIconInfoBeanDaoConfig;
    private final DaoConfig pointDefaultIconInfoBeanDaoConfig;
    private final DaoConfig poisBeanDaoConfig;
    private final DaoConfig projectBeanDaoConfig;
    private final DaoConfig shapeBeanDaoConfig;
    private final DaoConfig shapeCategoryBeanDaoConfig;
    private final DaoConfig systemMapLayerBeanDaoConfig;
    private final DaoConfig uploadFilePathBeanDaoConfig;

    private final CustomMapTileBeanDao customMapTileBeanDao;
    private final PointCustomIconInfoBeanDao pointCustomIconInfoBeanDao;
    private final PointDefaultIconInfoBeanDao pointDefaultIconInfoBeanDao;
    private final PoisBeanDao poisBeanDao;
    private final ProjectBeanDao projectBeanDao;
    private final ShapeBeanDao shapeBeanDao;
    private final ShapeCategoryBeanDao shapeCategoryBeanDao;
    private final SystemMapLayerBeanDao systemMapLayerBeanDao;
    private final UploadFilePathBeanDao uploadFilePathBeanDao;

    public DaoSession(Database db, IdentityScopeType type,
            Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning keeps the identity scope set up here private to this session and leaves the
        // config in the shared map unscoped. The map must hold an entry for each of the nine DAO
        // classes, or get returns null and clone throws NullPointerException.
        customMapTileBeanDaoConfig = daoConfigMap.get(CustomMapTileBeanDao.class).clone();
        // With IdentityScopeType.Session, loads by the same key return the same cached object;
        // with None no cache is kept and each load builds a new object.
        customMapTileBeanDaoConfig.initIdentityScope(type);

        pointCustomIconInfoBeanDaoConfig = daoConfigMap.get(PointCustomIconInfoBeanDao.class).clone();
        pointCustomIconInfoBeanDaoConfig.initIdentityScope(type);

        pointDefaultIconInfoBeanDaoConfig = daoConfigMap.get(PointDefaultIconInfoBeanDao.class).clone();
        pointDefaultIconInfoBeanDaoConfig.initIdentityScope(type);

        poisBeanDaoConfig = daoConfigMap.get(PoisBeanDao.class).clone();
        poisBeanDaoConfig.initIdentityScope(type);

        projectBeanDaoConfig = daoConfigMap.get(ProjectBeanDao.class).clone();
        projectBeanDaoConfig.initIdentityScope(type);

        shapeBeanDaoConfig = daoConfigMap.get(ShapeBeanDao.class).clone();
        shapeBeanDaoConfig.initIdentityScope(type);

        shapeCategoryBeanDaoConfig = daoConfigMap.get(ShapeCategoryBeanDao.class).clone();
        shapeCategoryBeanDaoConfig.initIdentityScope(type);

        systemMapLayerBeanDaoConfig = daoConfigMap.get(SystemMapLayerBeanDao.class).clone();
        systemMapLayerBeanDaoConfig.initIdentityScope(type);

        uploadFilePathBeanDaoConfig = daoConfigMap.get(UploadFilePathBeanDao.class).clone();
        uploadFilePathBeanDaoConfig.initIdentityScope(type);

        // DAOs are built only after every config has its scope, because each DAO takes its
        // identity scope from the config passed in here.
        customMapTileBeanDao = new CustomMapTileBeanDao(customMapTileBeanDaoConfig, this);
        pointCustomIconInfoBeanDao = new PointCustomIconInfoBeanDao(pointCustomIconInfoBeanDaoConfig, this);
        pointDefaultIconInfoBeanDao = new PointDefaultIconInfoBeanDao(pointDefaultIconInfoBeanDaoConfig, this);
        poisBeanDao = new PoisBeanDao(poisBeanDaoConfig, this);
        projectBeanDao = new ProjectBeanDao(projectBeanDaoConfig, this);
        shapeBeanDao = new ShapeBeanDao(shapeBeanDaoConfig, this);
        shapeCategoryBeanDao = new ShapeCategoryBeanDao(shapeCategoryBeanDaoConfig, this);
        systemMapLayerBeanDao = new SystemMapLayerBeanDao(systemMapLayerBeanDaoConfig, this);
        uploadFilePathBeanDao = new UploadFilePathBeanDao(uploadFilePathBeanDaoConfig, this);

        // Registration keys each DAO by its entity class, so inherited calls such as insert or
        // load with a bean reach the right DAO; an entity class left unregistered makes those
        // lookups throw.
        registerDao(CustomMapTileBean.class, customMapTileBeanDao);
        registerDao(PointCustomIconInfoBean.class, pointCustomIconInfoBeanDao);
        registerDao(PointDefaultIconInfoBean.class, pointDefaultIconInfoBeanDao);
        registerDao(PoisBean.class, poisBeanDao);
        registerDao(ProjectBean.class, projectBeanDao);
        registerDao(ShapeBean.class, shapeBeanDao);
        registerDao(ShapeCategoryBean.class, shapeCategoryBeanDao);
        registerDao(SystemMapLayerBean.class, systemMapLayerBeanDao);
        registerDao(UploadFilePathBean.class, uploadFilePathBeanDao);
    }
    
    /**
     * Drops the cached entities of all nine identity scopes without touching any database rows, so
     * later loads read fresh objects instead of returning cached ones; a config whose scope type
     * was None has nothing to clear.
     */
    public void clear() {
        customMapTileBeanDaoConfig.clearIdentityScope();
        pointCustomIconInfoBeanDaoConfig.clearIdentityScope();
        pointDefaultIconInfoBeanDaoConfig.clearIdentityScope();
        poisBeanDaoConfig.clearIdentityScope();
        projectBeanDaoConfig.clearIdentityScope();
        shapeBeanDaoConfig.clearIdentityScope();
        shapeCategoryBeanDaoConfig.clearIdentityScope();
        systemMapLayerBeanDaoConfig.clearIdentityScope();
        uploadFilePathBeanDaoConfig.clearIdentityScope();
    }

    public CustomMapTileBeanDao getCustomMapTileBeanDao() {
        return customMapTileBeanDao;
    }

    public PointCustomIconInfoBeanDao getPointCustomIconInfoBeanDao() {
        return pointCustomIconInfoBeanDao;
    }

    public PointDefaultIconInfoBeanDao getPointDefaultIconInfoBeanDao() {
        return pointDefaultIconInfoBeanDao;
    }

    public PoisBeanDao getPoisBeanDao() {
        return poisBeanDao;
    }

    public ProjectBeanDao getProjectBeanDao() {
        return projectBeanDao;
    }

    public ShapeBeanDao getShapeBeanDao() {
        return shapeBeanDao;
    }

    public ShapeCategoryBeanDao getShapeCategoryBeanDao() {
        return shapeCategoryBeanDao;
    }

    public SystemMapLayerBeanDao getSystemMapLayerBeanDao() {
        return systemMapLayerBeanDao;
    }

    /**
     * Like every getter here, returns the single instance made in the constructor, so all callers
     * of this session share it.
     */
    public UploadFilePathBeanDao getUploadFilePathBeanDao() {
        return uploadFilePathBeanDao;
    }

}
