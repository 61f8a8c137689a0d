/*
 * Persists repositories over one JDBC connection: a main row in the REPOSITORY table, plus detail
 * rows keyed by the repository id in DATA_SOURCE, REPOSITORY_ROOT_RESOURCES, EXCLUDED_PATH,
 * REPOSITORY_FILE_TYPE, SCHEDULE, REPORT, SECURITY, SECURITY_ACCESS_ID and REPOSITORY_POOL. The
 * public methods are synchronized on the DAO and call checkConnection first. Private add helpers
 * each insert into one table, and private get helpers each read one table. Update helpers delete a
 * table's rows for the id and then call the matching add helper. createRepository builds a
 * Repository from a main row by calling every get helper, so each repository read costs one query
 * per detail table. The hasStarted flag is set once findAll completes and changes how in-progress
 * statuses are read back.
 */
package com.fendenor.searcher.persistence.jdbc.dao;

import com.fendenor.searcher.datasource.DataSource;
import com.fendenor.searcher.datasource.DataSourceConfiguration;
import com.fendenor.searcher.datasource.DataSourceFactory;
import com.fendenor.searcher.datasource.DataSourcePath;
import com.fendenor.searcher.index.report.Report;
import com.fendenor.searcher.index.schedule.Schedule;
import com.fendenor.searcher.index.schedule.ScheduleImpl;
import com.fendenor.searcher.persistence.dao.GenericDao;
import com.fendenor.searcher.persistence.exceptions.DaoException;
import com.fendenor.searcher.repository.Repository;
import com.fendenor.searcher.repository.Repository.RepositoryType;
import com.fendenor.searcher.repository.RepositoryImpl;
import com.fendenor.searcher.repository.RepositoryProperties;
import com.fendenor.searcher.repository.RepositoryStatus;
import com.fendenor.searcher.search.dataservice.filetype.FileType;
import com.fendenor.searcher.search.dataservice.filetype.FileTypeImpl;
import com.fendenor.searcher.security.SecurityProperties;
import com.fendenor.searcher.security.SecurityProperties.SecurityType;
import com.fendenor.searcher.security.SecurityPropertiesFactoryImpl;

import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Package-private and final, so only this package can create it. getConnection, checkConnection
 * and close are not declared here and come from GenericDao, which receives the connection in the
 * constructor.
 */
final class JdbcRepositoryDao extends GenericDao<Repository, Long>
{
    private static final Logger LOG = Logger.getLogger(JdbcRepositoryDao.class);
    /**
     * Only the main table is schema-qualified here; every detail table below is named without a
     * schema and is joined to the main row by REPOSITORY_ID.
     */
    private static final String TABLE_NAME = "MV_SEARCHER_SERVICE.REPOSITORY";
    /**
     * False until the first findAll finishes without an SQLException. While it is false,
     * createRepository reads indexing, paused or waiting statuses as CANCELED. Nothing here sets
     * it back to false, and every call on this instance shares it.
     */
    private boolean hasStarted = false;

    protected JdbcRepositoryDao(Connection connection)
    {
        super(connection);
    }

    /**
     * Inserts the main row, then the detail rows under the generated id, then reads the whole
     * repository back through findById. A failed detail insert deletes the main row again, with
     * the detail rows that cascade from it, and throws a DaoException.
     */
    @Override
    public synchronized Repository add(Repository repository) throws DaoException
    {
        checkConnection();
        String sql = "insert into " + TABLE_NAME + "(REPOSITORY_CREATE, NAME, TYPE, STATUS, IS_WEB_ENABLED, URL, IS_ENABLED) VALUES (?, ?, ?, ?, ?, ?, ?);";
        PreparedStatement statement = null;
        ResultSet resultSet = null;
        Repository addedRepository = null;
        try
        {
            // RETURN_GENERATED_KEYS lets the new REPOSITORY_ID be read back below, and every
            // detail row needs that id as its key.
            statement = getConnection().prepareStatement(sql, Statement.RETURN_GENERATED_KEYS);
            // REPOSITORY_CREATE gets the current date at the moment of the insert.
            statement.setDate(1, new Date(new java.util.Date().getTime()));
            statement.setString(2, repository.getName());
            // Type and status are stored by enum name. createRepository maps them back with
            // RepositoryType.getType and RepositoryStatus.getStatus, so renaming a constant
            // affects how rows already stored are read.
            statement.setString(3, repository.getType().name());
            statement.setString(4, repository.getStatus().getStatusType().name());
            statement.setBoolean(5, repository.isWebEnabled());
            statement.setString(6, repository.getUrlPath());
            statement.setBoolean(7, repository.isEnabled());
            statement.execute();
            resultSet = statement.getGeneratedKeys();
            // Without a generated key there is no id to hang detail rows on, so this case falls to
            // the else branch and throws.
            if (resultSet != null && resultSet.next())
            {
                long id = resultSet.getLong(1);
                // Compound &= on booleans evaluates its right side every time, so every helper
                // below runs even after one has failed, and isAdded ends false if any of them
                // returned false. Example: addSchedule fails, the report and security rows are
                // still inserted, and then the delete below runs.
                boolean isAdded = true;
                // REPOSITORY is the grouping type. It gets no data source, paths, file types,
                // schedule or parent link, only the report and security rows, and its child ids
                // are read from REPOSITORY_POOL.
                if (repository.getType() != Repository.RepositoryType.REPOSITORY)
                {
                    DataSource dataSource = repository.getDataSource();
                    isAdded &= addDataSource(dataSource, id);
                    // Excluded paths and root resources come from the same DataSourcePath list.
                    // Each excluded path is stored with its root's source path, which
                    // getRootResources later uses to regroup them under the right root.
                    isAdded &= addExcludedPaths(dataSource.getDataSourcePaths(), id);
                    isAdded &= addRepositoryFileTypes(dataSource.getFileTypes(), id);
                    isAdded &= addRootResources(dataSource.getDataSourcePaths(), id);
                    isAdded &= addSchedule(repository.getSchedule(), id);
                    if (repository.hasParent())
                    {
                        // Goes through the delete-then-insert helper. A new id has no link to
                        // delete, so the effect is one REPOSITORY_POOL insert, unless the parent
                        // id is -1.
                        isAdded &= updateParentId(id, repository.getParentId());
                    }
                }
                isAdded &= addReport(repository.getReport(), id);
                SecurityProperties security = repository.getSecurityProperties();
                // Runs even when security is null and then writes the PUBLIC ordinal, so every
                // added repository gets a SECURITY row.
                isAdded &= addSecurity(security, id);
                if(security!=null)
                {
                    isAdded &= addSecurityAccessIds(security.getAccessIds(), id);
                }
                if (!isAdded)
                {
                    // A repository with a missing detail row can't be read back, so it goes.
                    statement.close();
                    // The insert statement is closed and the variable reused, so the finally block
                    // closes this delete statement instead.
                    statement = getConnection().prepareStatement("delete from " + TABLE_NAME + " where REPOSITORY_ID = ?;");
                    statement.setLong(1, id);
                    statement.execute();
                    throw new DaoException("An error has occurred while adding the new repository: " + repository);
                }
                // Returns what the database now holds, with the id and every detail list filled
                // in, rather than the argument object. findById is synchronized on the same
                // object, which this thread already holds, so the call does not block.
                addedRepository = findById(id);
                LOG.debug("Added repository: " + repository);
            }
            else
            {
                throw new DaoException("An error has occurred while adding the new repository: " + repository);
            }
        }
        catch (SQLException e)
        {
            // SQLExceptions from the main insert, the key read or the delete end up here. The
            // DaoExceptions thrown above are not SQLExceptions, so they pass straight through.
            throw new DaoException("Add new repository error", e);
        }
        finally
        {
            // Closes the result set and whichever statement the variable holds last.
            close(resultSet, statement);
        }
        return addedRepository;
    }

    /**
     * Each helper from here on returns false and logs on SQLException instead of throwing.
     */
    private boolean addDataSource(DataSource dataSource, long id)
    {
        // Writes one row per repository; getDataSourceConfiguration reads back only the first row
        // for the id.
        String sql = "insert into DATA_SOURCE"
                + "(REPOSITORY_ID, MAX_DEPTH, MAX_FILE_SIZE, IS_INCLUDE_HIDDEN, IS_FOLLOW_LINKS, MIN_FILE_SIZE, FILES_LIMIT) "
                + "VALUES (?, ?, ?, ?, ?, ?, ?);";
        PreparedStatement statement = null;
        try
        {
            statement = getConnection().prepareStatement(sql);
            statement.setLong(1, id);
            statement.setInt(2, dataSource.getMaxDepth());
            statement.setLong(3, dataSource.getMaxFileSize());
            statement.setBoolean(4, dataSource.isIncludeHidden());
            statement.setBoolean(5, dataSource.isFollowLinks());
            statement.setLong(6, dataSource.getMinFileSize());
            statement.setLong(7, dataSource.getFilesLimit());
            statement.execute();
        }
        catch (SQLException e)
        {
            LOG.error(e);
            return false;
        }
        finally
        {
            close(null, statement);
        }
        return true;
    }

    /**
     * Adds one row per excluded path of every DataSourcePath, all in a single batch. A root with
     * no excluded paths adds nothing.
     */
    private boolean addExcludedPaths(List<DataSourcePath> dataSourcePaths, long id)
    {
        String sql = "insert into EXCLUDED_PATH(REPOSITORY_ID, PATH, SOURCE_PATH) VALUES(?, ?, ?);";
        PreparedStatement statement = null;
        try
        {
            statement = getConnection().prepareStatement(sql);
            for (DataSourcePath dataSourcePath : dataSourcePaths)
            {
                List<String> excludedPaths = dataSourcePath.getExcludedPaths();
                String sourcePath = dataSourcePath.getSourcePath();
                for (String path : excludedPaths)
                {
                    statement.setLong(1, id);
                    statement.setString(2, path);
                    statement.setString(3, sourcePath);
                    statement.addBatch();
                }
            }
            statement.executeBatch();
        }
        catch (SQLException e)
        {
            LOG.error(e);
            return false;
        }
        finally
        {
            close(null, statement);
        }
        return true;
    }

    /**
     * Called only from updateParentId, which first deletes any existing link for the child, so
     * this class leaves a child with at most one parent row.
     */
    private boolean addParentId(long id, long parentId)
    {
        String sql = "insert into REPOSITORY_POOL(CHILD_REPOSITORY_ID, PARENT_REPOSITORY_ID) VALUES(?, ?);";
        PreparedStatement statement = null;
        try
        {
            statement = getConnection().prepareStatement(sql);
            statement.setLong(1, id);
            statement.setLong(2, parentId);
            statement.execute();
        }
        catch (SQLException e)
        {
            LOG.error(e, e);
            return false;
        }
        finally
        {
            close(null, statement);
        }
        return true;
    }

    /**
     * Counts and START/END times are stored as the longs the Report returns. getReport maps the
     * columns back one to one: TOTAL, SKIP and ERROR go to the file counts, and the DIR_ columns
     * go to the directory counts.
     */
    private boolean addReport(Report report, long id)
    {
        String sql = "insert into REPORT(REPOSITORY_ID, TOTAL, DIR_TOTAL, SKIP, DIR_SKIP, ERROR, DIR_ERROR, START, END) "
                + "VALUES(?, ?, ?, ?, ?, ?, ?, ?, ?);";
        PreparedStatement statement = null;
        try
        {
            statement = getConnection().prepareStatement(sql);
            statement.setLong(1, id);
            statement.setLong(2, report.getFileCount());
            statement.setLong(3, report.getDirectoryCount());
            statement.setLong(4, report.getFileSkipCount());
            statement.setLong(5, report.getDirectorySkipCount());
            statement.setLong(6, report.getFileErrorCount());
            statement.setLong(7, report.getDirectoryErrorCount());
            statement.setLong(8, report.getStartTime());
            statement.setLong(9, report.getEndTime());
            statement.execute();
        }
        catch (SQLException e)
        {
            LOG.error(e);
            return false;
        }
        finally
        {
            close(null, statement);
        }
        return true;
    }

    /**
     * A null list counts as success and writes nothing.
     */
    private boolean addRepositoryFileTypes(List<FileType> fileTypes, long id)
    {
        if(fileTypes==null) {
            return true;
        }
        String sql = "insert into REPOSITORY_FILE_TYPE(REPOSITORY_ID, NAME) VALUES(?, ?);";
        PreparedStatement statement = null;
        try
        {
            statement = getConnection().prepareStatement(sql);
            for (FileType fileType : fileTypes)
            {
                statement.setLong(1, id);
                statement.setString(2, fileType.getName());
                statement.addBatch();
            }
            statement.executeBatch();
        }
        catch (SQLException e)
        {
            LOG.error(e);
            return false;
        }
        finally
        {
            close(null, statement);
        }
        return true;
    }

    /**
     * Hour and minute are stored as ints, and type and day by enum name. getSchedule passes the
     * stored strings back to ScheduleImpl.
     */
    private boolean addSchedule(Schedule schedule, long id)
    {
        String sql = "insert into SCHEDULE(REPOSITORY_ID, TYPE, HOUR, MINUTE, DAY) VALUES(?, ?, ?, ?, ?);";
        PreparedStatement statement = null;
        try
        {
            statement = getConnection().prepareStatement(sql);
            statement.setLong(1, id);
            statement.setString(2, schedule.getType().name());
            statement.setInt(3, schedule.getHour());
            statement.setInt(4, schedule.getMinute());
            statement.setString(5, schedule.getDay().name());
            statement.execute();
        }
        catch (SQLException e)
        {
            LOG.error(e);
            return false;
        }
        finally
        {
            close(null, statement);
        }
        return true;
    }

    /**
     * The type is stored as its SecurityType ordinal, not its name, so reordering the enum
     * constants changes what stored rows mean. Example: a null argument stores PUBLIC.ordinal().
     */
    private boolean addSecurity(SecurityProperties security, long id)
    {
        String sql = "insert into SECURITY(REPOSITORY_ID, TYPE) VALUES(?, ?);";
        PreparedStatement statement = null;
        try
        {
            statement = getConnection().prepareStatement(sql);
            statement.setLong(1, id);
            if (security != null)
            {
                statement.setInt(2, security.getType().ordinal());
            }
            else
            {
                statement.setInt(2, SecurityType.PUBLIC.ordinal());
            }
            statement.execute();
        }
        catch (SQLException e)
        {
            LOG.error(e);
            return false;
        }
        finally
        {
            close(null, statement);
        }
        return true;
    }

    /**
     * A null list writes nothing and counts as success; each access id becomes its own row.
     */
    private boolean addSecurityAccessIds(List<String> accessIds, long id)
    {
        if(accessIds==null) {
            return true;
        }
        String sql = "insert into SECURITY_ACCESS_ID(REPOSITORY_ID, ACCESS_ID) VALUES(?, ?);";
        PreparedStatement statement = null;
        try
        {
            statement = getConnection().prepareStatement(sql);
            for (String accessId : accessIds)
            {
                statement.setLong(1, id);
                statement.setString(2, accessId);
                statement.addBatch();
            }
            statement.executeBatch();
        }
        catch (SQLException e)
        {
            LOG.error(e);
            return false;
        }
        finally
        {
            close(null, statement);
        }
        return true;
    }

    /**
     * Returns -1 when the id has no REPOSITORY_POOL row or when the query fails. updateParentId
     * treats -1 as no parent, so a parent id of -1 passed to update clears the link instead of
     * being written.
     */
    private long getParentId(long id)
    {
        String sql = "select * from REPOSITORY_POOL where  CHILD_REPOSITORY_ID = ?";
        PreparedStatement statement = null;
        ResultSet resultSet = null;
        long parentId = -1;
        try
        {
            statement = getConnection().prepareStatement(sql);
            statement.setLong(1, id);
            resultSet = statement.executeQuery();
            if (resultSet != null)
            {
                // Only the first row is read. Without an ORDER BY, a child with several rows would
                // get whichever row comes first.
                if (resultSet.next())
                {
                    parentId = resultSet.getLong("PARENT_REPOSITORY_ID");
                }
            }
        }
        catch (SQLException e)
        {
            LOG.error(e);
            return parentId;
        }
        finally
        {
            close(resultSet, statement);
        }
        return parentId;
    }

    /**
     * Lists the child ids of a grouping repository. The list is empty when it has no children and
     * null when the query fails.
     */
    private List<Long> getRepositoryIds(long id)
    {
        String sql = "select * from REPOSITORY_POOL where  PARENT_REPOSITORY_ID = ?";
        PreparedStatement statement = null;
        ResultSet resultSet = null;
        List<Long> repositoryIds = new ArrayList<>();
        try
        {
            statement = getConnection().prepareStatement(sql);
            statement.setLong(1, id);
            resultSet = statement.executeQuery();
            if (resultSet != null)
            {
                while (resultSet.next())
                {
                    long repositoryId = resultSet.getLong("CHILD_REPOSITORY_ID");
                    repositoryIds.add(repositoryId);
                }
            }
        }
        catch (SQLException e)
        {
            LOG.error(e);
            return null;
        }
        finally
        {
            close(resultSet, statement);
        }
        return repositoryIds;
    }

    /**
     * Builds a Repository from the current row of a main-table result set without moving the
     * cursor, then runs one query per detail table for that id. Returns null if one of its own
     * column reads throws SQLException. The get helpers log their own failures and return null or
     * -1 instead of throwing.
     */
    private Repository createRepository(ResultSet resultSet)
    {
        Repository repository = null;
        try
        {
            long id = resultSet.getLong("REPOSITORY_ID");
            String name = resultSet.getString("NAME");
            RepositoryType type = RepositoryType.getType(resultSet.getString("TYPE"));
            RepositoryStatus status = RepositoryStatus.getStatus(resultSet.getString("STATUS"));
            // Before the first findAll completes, a stored indexing, paused or waiting status is
            // read as CANCELED. Only the returned object changes; the stored STATUS stays until an
            // update writes it.
            if((status.isIndexing()||status.isPaused()||status.isWaiting()) && ! hasStarted) {
                LOG.debug("The repository cache hasn't been set yet" + "Repository: " + name+", Status: "+status.getDisplayName());
                status = RepositoryStatus.CANCELED;
            }
            boolean isWebEnabled = resultSet.getBoolean("IS_WEB_ENABLED");
            boolean isEnabled = resultSet.getBoolean("IS_ENABLED");
            String url = resultSet.getString("URL");
            Schedule schedule = getSchedule(id);
            List<FileType> fileTypes = getRepositoryFileTypes(id);
            DataSourceConfiguration dataSourceConfiguration = getDataSourceConfiguration(id);
            List<String> accessIds = getSecurityAccessIds(id);
            SecurityType securityType = getSecurityType(id);
            SecurityProperties securityProperties = null;
            // When there is no SECURITY row, or the stored ordinal is beyond the enum, the type is
            // null and a protected default is built instead.
            if(securityType!=null) {
                securityProperties = SecurityPropertiesFactoryImpl.createSecurity(securityType, accessIds);
            } else {
                securityProperties = SecurityPropertiesFactoryImpl.createProtected();
            }
            // REPOSITORY marks a parent that groups others: it has no data source and carries its
            // child ids. Every other type builds its data source with the factory for that type
            // and records its parent id.
            boolean isParent = type == RepositoryType.REPOSITORY;
            DataSource dataSource;
            if (!isParent)
            {
                List<DataSourcePath> dataSourcePaths = getRootResources(id);
                // The factory is chosen by repository type, and the root paths, file types and
                // configuration read above are handed to it as read.
                dataSource = DataSourceFactory.getFactory(type).createDataSource(dataSourcePaths, fileTypes, dataSourceConfiguration);
            }
            else
            {
                dataSource = null;
            }
            RepositoryProperties properties = new RepositoryProperties(name, status, true, isWebEnabled, url, schedule, dataSource, securityProperties);
            properties.setEnabled(isEnabled);
            properties.setParent(isParent);
            if (isParent)
            {
                properties.setRepositoryIds(getRepositoryIds(id));
            }
            else
            {
                properties.setParentId(getParentId(id));
            }
            // The report object gets the repository id, which the REPORT table holds only as its
            // row key.
            Report report = getReport(id);
            report.setRepositoryId(id);
            repository = new RepositoryImpl(id, properties, report);
        }
        catch (SQLException e1)
        {
            LOG.error(e1);
        }
        return repository;
    }

    /**
     * Reads every main row in one pass and builds each repository while the cursor is open. A row
     * whose build returns null is left out instead of failing the call.
     */
    @Override
    public synchronized List<Repository> findAll() throws DaoException
    {
        checkConnection();
        String sql = "select * from " + TABLE_NAME + ";";
        PreparedStatement statement = null;
        ResultSet resultSet = null;
        List<Repository> repositories = new LinkedList<>();
        try
        {
            statement = getConnection().prepareStatement(sql);
            resultSet = statement.executeQuery();
            if (resultSet != null)
            {
                while (resultSet.next())
                {
                    Repository repository = createRepository(resultSet);
                    if (repository != null)
                    {
                        LOG.debug("Found: " + repository);
                        repositories.add(repository);
                    }
                }
            }
        }
        catch (SQLException e)
        {
            throw new DaoException(e);
        }
        finally
        {
            close(resultSet, statement);
        }
        // Reached only after a complete pass, because an SQLException above throws first. From
        // here on, statuses are read as stored.
        hasStarted = true;
        return repositories;
    }

    /**
     * Returns null rather than throwing when no main row has the id; remove and update both check
     * for that null.
     */
    @Override
    public synchronized Repository findById(Long repositoryId) throws DaoException
    {
        checkConnection();
        String sql = "select * from " + TABLE_NAME + " where  REPOSITORY_ID = ?";
        PreparedStatement statement = null;
        ResultSet resultSet = null;
        Repository repository = null;
        try
        {
            statement = getConnection().prepareStatement(sql);
            statement.setLong(1, repositoryId);
            resultSet = statement.executeQuery();
            if (resultSet != null && resultSet.next())
            {
                repository = createRepository(resultSet);
            }
            else
            {
                LOG.debug("Couldn't find repository: " + repositoryId);
            }
        }
        catch (SQLException e)
        {
            throw new DaoException(e);
        }
        finally
        {
            close(resultSet, statement);
        }
        return repository;
    }

    /**
     * Returns null both when the DATA_SOURCE row is missing and when the query fails.
     */
    private DataSourceConfiguration getDataSourceConfiguration(long id)
    {
        String sql = "select * from DATA_SOURCE where  REPOSITORY_ID = ?";
        PreparedStatement statement = null;
        ResultSet resultSet = null;
        DataSourceConfiguration dataSourceConfiguration = null;
        try
        {
            statement = getConnection().prepareStatement(sql);
            statement.setLong(1, id);
            resultSet = statement.executeQuery();
            if (resultSet != null)
            {
                if (resultSet.next())
                {
                    int maxDepth = resultSet.getInt("MAX_DEPTH");
                    long maxFileSize = resultSet.getLong("MAX_FILE_SIZE");
                    boolean isIncludeHidden = resultSet.getBoolean("IS_INCLUDE_HIDDEN");
                    boolean isFollowLinks = resultSet.getBoolean("IS_FOLLOW_LINKS");
                    long minFileSize = resultSet.getLong("MIN_FILE_SIZE");
                    long filesLimit = resultSet.getLong("FILES_LIMIT");
                    // The constructor takes the values in a different order from the columns:
                    // files limit comes before min file size, and follow links before include
                    // hidden.
                    dataSourceConfiguration = new DataSourceConfiguration(maxDepth, maxFileSize, filesLimit, minFileSize, isFollowLinks, isIncludeHidden);
                }
            }
        }
        catch (SQLException e)
        {
            LOG.error(e);
            return null;
        }
        finally
        {
            close(resultSet, statement);
        }
        return dataSourceConfiguration;
    }

    /**
     * Matches on both repository id and source path, so each root resource gets only the
     * exclusions stored under its own path.
     */
    private List<String> getExcludedPaths(String sourcePath, long id)
    {
        String sql = "select * from EXCLUDED_PATH where  REPOSITORY_ID = ? and SOURCE_PATH = ?;";
        PreparedStatement statement = null;
        ResultSet resultSet = null;
        List<String> excludedPaths = new ArrayList<>();
        try
        {
            statement = getConnection().prepareStatement(sql);
            statement.setLong(1, id);
            statement.setString(2, sourcePath);
            resultSet = statement.executeQuery();
            if (resultSet != null)
            {
                while (resultSet.next())
                {
                    String path = resultSet.getString("PATH");
                    excludedPaths.add(path);
                }
            }
        }
        catch (SQLException e)
        {
            LOG.error(e);
            return null;
        }
        finally
        {
            close(resultSet, statement);
        }
        return excludedPaths;
    }

    /**
     * Null when no REPORT row exists or when the query fails.
     */
    private Report getReport(long id)
    {
        String sql = "select * from REPORT where  REPOSITORY_ID = ?";
        PreparedStatement statement = null;
        ResultSet resultSet = null;
        Report report = null;
        try
        {
            statement = getConnection().prepareStatement(sql);
            statement.setLong(1, id);
            resultSet = statement.executeQuery();
            if (resultSet != null)
            {
                if (resultSet.next())
                {
                    long total = resultSet.getLong("TOTAL");
                    long dirTotal = resultSet.getLong("DIR_TOTAL");
                    long skip = resultSet.getLong("SKIP");
                    long dirSkip = resultSet.getLong("DIR_SKIP");
                    long error = resultSet.getLong("ERROR");
                    long dirError = resultSet.getLong("DIR_ERROR");
                    long startTime = resultSet.getLong("START");
                    long endTime = resultSet.getLong("END");
                    report = new Report();
                    report.setDirectoryCount(dirTotal);
                    report.setDirectoryErrorCount(dirError);
                    report.setDirectorySkipCount(dirSkip);
                    report.setEndTime(endTime);
                    report.setStartTime(startTime);
                    report.setFileCount(total);
                    report.setFileErrorCount(error);
                    report.setFileSkipCount(skip);
                }
            }
        }
        catch (SQLException e)
        {
            LOG.error(e);
            return null;
        }
        finally
        {
            close(resultSet, statement);
        }
        return report;
    }

    /**
     * Rebuilds each file type from its stored name alone. The list is empty when none are stored
     * and null on failure.
     */
    private List<FileType> getRepositoryFileTypes(long id)
    {
        String sql = "select * from REPOSITORY_FILE_TYPE where  REPOSITORY_ID = ?";
        PreparedStatement statement = null;
        ResultSet resultSet = null;
        List<FileType> fileTypes = new ArrayList<>();
        try
        {
            statement = getConnection().prepareStatement(sql);
            statement.setLong(1, id);
            resultSet = statement.executeQuery();
            if (resultSet != null)
            {
                while (resultSet.next())
                {
                    String name = resultSet.getString("NAME");
                    FileType fileType = new FileTypeImpl(name);
                    fileTypes.add(fileType);
                }
            }
        }
        catch (SQLException e)
        {
            LOG.error(e);
            return null;
        }
        finally
        {
            close(resultSet, statement);
        }
        return fileTypes;
    }

    /**
     * Null when no SCHEDULE row exists, as for a REPOSITORY-type entry, or when the query fails.
     */
    private Schedule getSchedule(long id)
    {
        String sql = "select * from SCHEDULE where  REPOSITORY_ID = ?";
        PreparedStatement statement = null;
        ResultSet resultSet = null;
        Schedule schedule = null;
        try
        {
            statement = getConnection().prepareStatement(sql);
            statement.setLong(1, id);
            resultSet = statement.executeQuery();
            if (resultSet != null)
            {
                if (resultSet.next())
                {
                    String scheduleType = resultSet.getString("TYPE");
                    int hour = resultSet.getInt("HOUR");
                    int minute = resultSet.getInt("MINUTE");
                    String day = resultSet.getString("DAY");
                    schedule = new ScheduleImpl(day, hour, minute, scheduleType);
                }
            }
        }
        catch (SQLException e)
        {
            LOG.error(e);
            return null;
        }
        finally
        {
            close(resultSet, statement);
        }
        return schedule;
    }

    /**
     * Maps the stored ordinal back through SecurityType.values(). An ordinal at or beyond the
     * number of constants leaves the result null. Example: with three constants, a stored 3 yields
     * null, and createRepository falls back to a protected setting.
     */
    private SecurityType getSecurityType(long id)
    {
        String sql = "select * from SECURITY where  REPOSITORY_ID = ?";
        PreparedStatement statement = null;
        ResultSet resultSet = null;
        SecurityType securityType = null;
        try
        {
            statement = getConnection().prepareStatement(sql);
            statement.setLong(1, id);
            resultSet = statement.executeQuery();
            if (resultSet != null)
            {
                if(resultSet.next()) {
                    int typeOrdinal = resultSet.getInt("TYPE");
                    SecurityType[] types = SecurityType.values();
                    if(typeOrdinal < types.length) {
                        securityType = types[typeOrdinal];
                    }
                }
            }
        }
        catch (SQLException e)
        {
            LOG.error(e);
            return null;
        }
        finally
        {
            close(resultSet, statement);
        }
        return securityType;
    }

    /**
     * Builds one DataSourcePath per REPOSITORY_ROOT_RESOURCES row and queries EXCLUDED_PATH for
     * each while this result set is still open, so n roots cost n+1 queries.
     */
    private List<DataSourcePath> getRootResources(long id)
    {
        String sql = "select * from REPOSITORY_ROOT_RESOURCES where  REPOSITORY_ID = ?";
        PreparedStatement statement = null;
        ResultSet resultSet = null;
        List<DataSourcePath> dataSourcePaths = new LinkedList<>();
        try
        {
            statement = getConnection().prepareStatement(sql);
            statement.setLong(1, id);
            resultSet = statement.executeQuery();
            if (resultSet != null)
            {
                while (resultSet.next())
                {
                    String path = resultSet.getString("PATH");
                    int ordinal = resultSet.getInt("ORDINAL");
                    String hierarchyRoot = resultSet.getString("HIERARCHY_ROOT");
                    List<String> excludedPaths = getExcludedPaths(path, id);
                    dataSourcePaths.add(new DataSourcePath(path,excludedPaths, ordinal, hierarchyRoot));
                }
            }
        }
        catch (SQLException e)
        {
            LOG.error(e);
            return null;
        }
        finally
        {
            close(resultSet, statement);
        }
        return dataSourcePaths;
    }

    /**
     * The list is empty when no access ids are stored and null on failure.
     */
    private List<String> getSecurityAccessIds(long id)
    {
        String sql = "select * from SECURITY_ACCESS_ID where  REPOSITORY_ID = ?";
        PreparedStatement statement = null;
        ResultSet resultSet = null;
        List<String> accessIds = new ArrayList<>();
        try
        {
            statement = getConnection().prepareStatement(sql);
            statement.setLong(1, id);
            resultSet = statement.executeQuery();
            if (resultSet != null)
            {
                while (resultSet.next())
                {
                    String accessId = resultSet.getString("ACCESS_ID");
                    accessIds.add(accessId);
                }
            }
        }
        catch (SQLException e)
        {
            LOG.error(e);
            return null;
        }
        finally
        {
            close(resultSet, statement);
        }
        return accessIds;
    }

    @Override
    public synchronized boolean isUsed(Long id) throws DaoException
    {
        return true;
    }

    /**
     * Reads the repository first, so that it can be returned and so that a missing id throws
     * instead of deleting nothing. Only the main row is deleted in this method.
     */
    @Override
    public synchronized Repository remove(Long id) throws DaoException
    {
        checkConnection();
        Repository repository = findById(id);
        if (repository != null)
        {
            String sql = "delete from " + TABLE_NAME + " where REPOSITORY_ID = ?;";
            PreparedStatement statement = null;
            try
            {
                statement = getConnection().prepareStatement(sql);
                statement.setLong(1, id);
                statement.execute();
            }
            catch (SQLException e)
            {
                throw new DaoException("Can't delete repository: " + id);
            }
            finally
            {
                close(null, statement);
            }
        }
        else
        {
            String message = "The repository: " + id + " being removed doesn't exist";
            LOG.debug(message);
            throw new DaoException(message);
        }
        return repository;
    }

    /**
     * Only the example's id is used; its other fields are ignored.
     */
    @Override
    public synchronized Repository removeByExample(Repository repository) throws DaoException
    {
        return remove(repository.getId());
    }

    /**
     * The repository must already exist. The method reads the stored copy, rewrites the main row,
     * then replaces the detail rows, and returns a fresh read rather than the argument.
     */
    @Override
    public synchronized Repository update(Repository repository) throws DaoException
    {
        checkConnection();
        long id = repository.getId();
        Repository oldRepository = findById(id);
        if (oldRepository != null)
        {
            // REPOSITORY_CREATE is not in the column list, so the creation date written by add
            // survives updates.
            String sql = "update " + TABLE_NAME
                    + " set NAME = ?, TYPE = ?, STATUS = ?, IS_WEB_ENABLED = ?,URL = ?, IS_ENABLED = ? where REPOSITORY_ID = ?";
            PreparedStatement statement = null;
            try
            {
                statement = getConnection().prepareStatement(sql);
                statement.setString(1, repository.getName());
                statement.setString(2, repository.getType().name());
                statement.setString(3, repository.getStatus().getStatusType().name());
                statement.setBoolean(4, repository.isWebEnabled());
                statement.setString(5, repository.getUrlPath());
                statement.setBoolean(6, repository.isEnabled());
                statement.setLong(7, id);
                statement.execute();
            }
            catch (SQLException e)
            {
                throw new DaoException(e);
            }
            finally
            {
                close(null, statement);
            }
            DataSource dataSource = repository.getDataSource();
            DataSource oldDataSource = oldRepository.getDataSource();
            // The data source tables are rewritten only when the new data source differs from the
            // stored one by equals. Report and security are rewritten on every update; file types
            // and schedule on every update of a type other than REPOSITORY, which has none.
            boolean isParent = repository.getType() == RepositoryType.REPOSITORY;
            boolean isUpdateDataSource = !isParent && !dataSource.equals(oldDataSource);
            if (isUpdateDataSource)
            {
                LOG.debug("Updating data source");
                updateDataSource(dataSource, id);
            }
            else
            {
                LOG.debug("DataSource staying the same");
            }
            updateReport(repository.getReport(), id);
            if (!isParent)
            {
                updateRepositoryFileTypes(dataSource.getFileTypes(), id);
                updateSchedule(repository.getSchedule(), id);
            }
            if (repository.getType() != RepositoryType.REPOSITORY)
            {
                // Rewrites the REPOSITORY_POOL link from the argument. A parent id of -1 only
                // deletes the old link, which leaves the repository without a parent.
                long parentId = repository.getParentId();
                updateParentId(id, parentId);
            }
            SecurityProperties securityProperties = repository.getSecurityProperties();
            // A null security object rewrites the row as PUBLIC. The stored access ids stay as
            // they were, because updateSecurityAccessIds is not called in that case.
            updateSecurity(securityProperties, id);
            if(securityProperties!=null) {
                LOG.debug("Update access ids");
                updateSecurityAccessIds(securityProperties.getAccessIds(), id);
            }
        }
        else
        {
            String message = "Can't update repository: " + id + ", it can't be found";
            LOG.debug(message);
            throw new DaoException(message);
        }
        // Read after all the writes, so a helper that failed and logged shows up as missing data
        // in the result rather than as an exception.
        Repository updatedRepository = findById(id);
        LOG.debug("Old Repository:" + repository + ", became updated repository: " + updatedRepository);
        return updatedRepository;
    }

    /**
     * Deletes every root resource row for the id, then inserts the given list. If the delete
     * fails, nothing is inserted and false comes back.
     */
    private boolean updateRootResources(List<DataSourcePath> dataSourcePaths, long id)
    {
        String sql = "delete from REPOSITORY_ROOT_RESOURCES where REPOSITORY_ID=?;";
        PreparedStatement statement = null;
        try
        {
            statement = getConnection().prepareStatement(sql);
            statement.setLong(1, id);
            statement.execute();
        }
        catch (SQLException e)
        {
            LOG.error(e);
            return false;
        }
        finally
        {
            close(null, statement);
        }
        return addRootResources(dataSourcePaths, id);
    }

    /**
     * A null list writes nothing and counts as success. The ordinal and hierarchy root stored here
     * are read back per path by getRootResources.
     */
    private boolean addRootResources(List<DataSourcePath> dataSourcePaths, long id)
    {
        if (dataSourcePaths == null)
        {
            return true;
        }
        String sql = "insert into REPOSITORY_ROOT_RESOURCES(REPOSITORY_ID, PATH, ORDINAL, HIERARCHY_ROOT) VALUES(?, ?, ?, ?);";
        PreparedStatement statement = null;
        try
        {
            statement = getConnection().prepareStatement(sql);
            for (DataSourcePath dataSourcePath : dataSourcePaths)
            {
                statement.setLong(1, id);
                statement.setString(2, dataSourcePath.getSourcePath());
                statement.setInt(3, dataSourcePath.getOrdinal());
                statement.setString(4, dataSourcePath.getHierarchyRoot());
                statement.addBatch();
            }
            statement.executeBatch();
        }
        catch (SQLException e)
        {
            LOG.error(e);
            return false;
        }
        finally
        {
            close(null, statement);
        }
        return true;
    }

    /**
     * Replaces the DATA_SOURCE row, the root resources and the excluded paths for the id from the
     * new data source. The root and exclusion rewrites run before the new DATA_SOURCE row is
     * inserted, and the return value comes from addDataSource alone.
     */
    private boolean updateDataSource(DataSource dataSource, long id)
    {
        String sql = "delete from DATA_SOURCE where REPOSITORY_ID=?;";
        PreparedStatement statement = null;
        try
        {
            statement = getConnection().prepareStatement(sql);
            statement.setLong(1, id);
            statement.execute();
        }
        catch (SQLException e)
        {
            LOG.error(e);
            return false;
        }
        finally
        {
            close(null, statement);
        }
        List<DataSourcePath> dataSourcePaths = dataSource.getDataSourcePaths();
        updateRootResources(dataSourcePaths, id);
        updateExcludedPaths(dataSourcePaths, id);
        return addDataSource(dataSource, id);
    }

    /**
     * Removes any parent link for the child, then adds one unless parentId is -1. Example: (7, -1)
     * deletes the row for child 7 and returns true; (7, 3) deletes it and then inserts the link 7
     * to 3.
     */
    private boolean updateParentId(long childId, long parentId)
    {
        boolean updated = true;
        String sql = "delete from REPOSITORY_POOL where CHILD_REPOSITORY_ID=?;";
        PreparedStatement statement = null;
        try
        {
            statement = getConnection().prepareStatement(sql);
            statement.setLong(1, childId);
            statement.execute();
        }
        catch (SQLException e)
        {
            LOG.error(e);
            return false;
        }
        finally
        {
            close(null, statement);
        }
        if (parentId != -1)
        {
            updated = addParentId(childId, parentId);
        }
        return updated;
    }

    /**
     * Deletes the exclusions for the id across every source path before inserting the ones from
     * the new list.
     */
    private boolean updateExcludedPaths(List<DataSourcePath> dataSourcePaths, long id)
    {
        String sql = "delete from EXCLUDED_PATH where REPOSITORY_ID=?;";
        PreparedStatement statement = null;
        try
        {
            statement = getConnection().prepareStatement(sql);
            statement.setLong(1, id);
            statement.execute();
        }
        catch (SQLException e)
        {
            LOG.error(e);
            return false;
        }
        finally
        {
            close(null, statement);
        }
        return addExcludedPaths(dataSourcePaths, id);
    }

    /**
     * Replaces the single REPORT row for the id, so getReport finds exactly one. If the delete
     * fails, the old row stays and false comes back.
     */
    private boolean updateReport(Report report, long id)
    {
        String sql = "delete from REPORT where REPOSITORY_ID=?;";
        PreparedStatement statement = null;
        try
        {
            statement = getConnection().prepareStatement(sql);
            statement.setLong(1, id);
            statement.execute();
        }
        catch (SQLException e)
        {
            LOG.error(e);
            return false;
        }
        finally
        {
            close(null, statement);
        }
        return addReport(report, id);
    }

    /**
     * Replaces the stored file type names. With a null list, the old names are deleted and none
     * are written.
     */
    private boolean updateRepositoryFileTypes(List<FileType> fileTypes, long id)
    {
        String sql = "delete from REPOSITORY_FILE_TYPE where REPOSITORY_ID=?;";
        PreparedStatement statement = null;
        try
        {
            statement = getConnection().prepareStatement(sql);
            statement.setLong(1, id);
            statement.execute();
        }
        catch (SQLException e)
        {
            LOG.error(e);
            return false;
        }
        finally
        {
            close(null, statement);
        }
        return addRepositoryFileTypes(fileTypes, id);

    }

    /**
     * Replaces the one SCHEDULE row for the id that getSchedule reads back.
     */
    private boolean updateSchedule(Schedule schedule, long id)
    {
        String sql = "delete from SCHEDULE where REPOSITORY_ID=?;";
        PreparedStatement statement = null;
        try
        {
            statement = getConnection().prepareStatement(sql);
            statement.setLong(1, id);
            statement.execute();
        }
        catch (SQLException e)
        {
            LOG.error(e);
            return false;
        }
        finally
        {
            close(null, statement);
        }
        return addSchedule(schedule, id);
    }

    /**
     * Replaces the SECURITY row; addSecurity stores a null argument as PUBLIC.
     */
    private boolean updateSecurity(SecurityProperties security, long id)
    {
        String sql = "delete from SECURITY where REPOSITORY_ID=?;";
        PreparedStatement statement = null;
        try
        {
            statement = getConnection().prepareStatement(sql);
            statement.setLong(1, id);
            statement.execute();
        }
        catch (SQLException e)
        {
            LOG.error(e);
            return false;
        }
        finally
        {
            close(null, statement);
        }
        return addSecurity(security, id);
    }

    /**
     * Deletes every access id for the id, then inserts the new list, so an empty list leaves the
     * repository with none.
     */
    private boolean updateSecurityAccessIds(List<String> accessIds, long id)
    {
        String sql = "delete from SECURITY_ACCESS_ID where REPOSITORY_ID=?;";
        PreparedStatement statement = null;
        try
        {
            statement = getConnection().prepareStatement(sql);
            statement.setLong(1, id);
            statement.execute();
        }
        catch (SQLException e)
        {
            LOG.error(e);
            return false;
        }
        finally
        {
            close(null, statement);
        }
        return addSecurityAccessIds(accessIds, id);
    }
}
