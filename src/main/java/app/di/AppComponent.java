/*
 * Builds the app's object graph by hand. The constructor gives each dependency a provider tagged
 * with an index, and SwitchingProvider.get() turns that index into the object, pulling its own
 * inputs from the component's other provider fields. The chain starts at the application context
 * and runs through the Room database and its DAOs, then the repositories, then three Retrofit
 * clients, and up to the upload and download managers. inject() hands the application five worker
 * creators in a map keyed by worker class name, along with repositories and the network monitor.
 * Receivers get their fields from their own inject methods, and the retained and service builders
 * each receive this component.
 */
package app.di;

import android.content.Context;

import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.work.ListenableWorker;
import androidx.work.WorkerParameters;

import app.common.AnalyticInterceptor;

import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;

import com.evlanix.photos.android.IDrivePhotosApp;
import com.evlanix.photos.android.base.data.db.IDrivePhotosDatabase;
import com.evlanix.photos.android.download.worker.DownloadWorker;
import com.evlanix.photos.android.internal.helper.network.MultipleConverterFactory;
import com.evlanix.photos.android.internal.helper.network.NetworkMonitor;
import com.evlanix.photos.android.internal.helper.network.NetworkResponseAdapterFactory;
import com.evlanix.photos.android.media.data.model.remote.dao.RemoteDao;
import com.evlanix.photos.android.media.receiver.CameraCapturedMediaReceiverForMarshmallowAndBelow;
import com.evlanix.photos.android.media.receiver.NotificationBroadcastReceiver;
import com.evlanix.photos.android.media.worker.AddressSyncWorker;
import com.evlanix.photos.android.media.worker.LocalSyncWorker;
import com.evlanix.photos.android.media.worker.LocationWorker;
import com.evlanix.photos.android.upload.worker.UploadWorker;

import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.android.internal.modules.ApplicationContextModule_ProvideContextFactory;

import download.DownloadProgressHandler;
import download.DownloadProgressInterceptor;
import app.notification.FileDownloadManager;

import app.download.dao.DownloadDao;

import downloadsource.DownloadLocalSource;
import downloadsource.DownloadLocalSourceImpl;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import app.keystore.AuthInfoRepository;
import app.keystore.AuthInfoStorage;
import app.keystore.EncryptedPreferenceStorage;
import app.keystore.KeystoreManager;
import app.keystore.SecureAuthRepo;

import app.media2.LocalDataSource;
import app.media2.MediaRepository;

import app.media.dao.MediaInfoDao;

import module.AppModule;
import module.NetworkModule;

import progress.ProgressModule;

import providers.ProviderFactory;

import app.remote.FileUploadApi;
import app.remote.LegacyAccountApi;
import app.remote.PhotosApi;
import app.remote.RemoteDataSource;
import app.remote.RestoreDownloadApi;

import retrofit2.Retrofit;

import inject.provider.SingleCheck;

import app.security.ssl.SslException;
import app.security.ssl.SslUtils;

import photos.upload.store.UploadRepository;
import photos.upload.store.UploadRepositoryImpl;

import uploaddao.CurrentUploadingItemDao;
import upload.dao.UploadItemDao;

import app.upload.notify.FileUploadManager;

import app.user.repository.UserRepoImpl;
import app.user.repository.UserRepository;

import workers.MapWorkerFactory;
import workers.WorkerCreator;

import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import javax.inject.Provider;

import javax.net.ssl.SSLSocketFactory;

/**
 * Implements the injection and builder methods of BaseInjectorComponent; its state is the module
 * references and provider fields assigned in the constructor.
 */
public final class AppComponent extends BaseInjectorComponent {
  /**
   * Host of the account API; the relative paths of its calls resolve against it.
   */
  public static final String BASE_URL = "https://app.mediacloud.example/";

  /**
   * The same object as this; the retained and service component builders receive it as their link
   * back to this graph.
   */
  public final AppComponent self;

  public final AppModule component;

  /**
   * Source of the application context in cases 3, 7, 10 and 14 of SwitchingProvider.
   */
  public final ApplicationContextModule contextModule;

  public final NetworkModule networkModule;

  public final ProgressModule progressModule;

  /**
   * Yields the shared Room database from case 3; cases 2, 4, 5, 13 and 17 read their DAOs from it.
   */
  public Provider<IDrivePhotosDatabase> databaseProvider;

  public Provider<MediaInfoDao> mediaDaoProvider;

  public Provider<UploadItemDao> uploadDaoProvider;

  public Provider<RemoteDao> remoteDaoProvider;

  /**
   * Case 7 returns the context from the context module, and the cast to the application class is
   * checked where a caller assigns the value, as in case 6.
   */
  public Provider<IDrivePhotosApp> appProvider;

  public Provider<AuthInfoStorage> encryptedStorageProvider;

  public Provider<KeystoreManager> keystoreManagerProvider;

  public Provider<SecureAuthRepo> secureAuthRepoProvider;

  public Provider<UserRepository> userRepoProvider;

  public Provider<LocalDataSource> syncRepoProvider;

  /**
   * Typed as Object so it fits the worker map beside the other creators; the value is a
   * WorkerCreator for AddressSyncWorker.
   */
  public Provider<Object> addressSyncWorkerFactory;

  public Provider<DownloadDao> downloadDaoProvider;

  public Provider<DownloadLocalSource> downloadLocalSourceProvider;

  public Provider<NetworkMonitor> networkMonitorProvider;

  public Provider<CurrentUploadingItemDao> currentUploadingDaoProvider;

  public Provider<UploadRepository> uploadDataSourceProvider;

  public Provider<Retrofit> retrofitProvider;

  public Provider<FileUploadApi> apiServiceProvider;

  /**
   * May yield null: case 22 returns null when no SSL socket factory is available or SslException
   * is thrown.
   */
  public Provider<Retrofit> optionalRetrofitProvider;

  /**
   * Null whenever optionalRetrofitProvider yields null.
   */
  public Provider<LegacyAccountApi> optionalApiProvider;

  public Provider<DownloadProgressHandler> downloadProgressHandlerProvider;

  /**
   * Follows the same null rule as optionalRetrofitProvider, and its client also carries a download
   * progress interceptor.
   */
  public Provider<Retrofit> optionalSecureRetrofitProvider;

  public Provider<RestoreDownloadApi> secureApiServiceProvider;

  /**
   * Yields the RemoteDataSource of case 18, seen through its PhotosApi type.
   */
  public Provider<PhotosApi> remoteDataSourceProvider;

  public Provider<FileUploadManager> syncManagerProvider;

  public Provider<FileDownloadManager> downloadRepoProvider;

  public Provider<Object> downloadWorkerFactory;

  public Provider<Object> localSyncWorkerFactory;

  public Provider<Object> locationWorkerFactory;

  public Provider<Object> uploadWorkerFactory;

  public AppComponent(NetworkModule networkModule, AppModule component,
      ApplicationContextModule contextModule, ProgressModule progressModule) {
    this.self = this;
    this.component = component;
    this.contextModule = contextModule;
    this.networkModule = networkModule;
    this.progressModule = progressModule;

    // Each index names the case in SwitchingProvider.get() that builds the field's type; for
    // example, 3 builds the database and 2 reads the media DAO from it. Indices 0 to 29 each
    // appear once. Assignment order between dependent fields does not matter, because
    // SwitchingProvider reads component fields only inside get().
    this.databaseProvider = ProviderFactory.create(this, 3);
    this.mediaDaoProvider = ProviderFactory.create(this, 2);
    this.uploadDaoProvider = ProviderFactory.create(this, 4);
    this.remoteDaoProvider = ProviderFactory.create(this, 5);
    this.appProvider = ProviderFactory.create(this, 7);
    this.encryptedStorageProvider = ProviderFactory.create(this, 10);
    this.keystoreManagerProvider = ProviderFactory.create(this, 9);
    this.secureAuthRepoProvider = ProviderFactory.create(this, 8);
    this.userRepoProvider = ProviderFactory.create(this, 6);
    this.syncRepoProvider = ProviderFactory.create(this, 1);
    // The five worker creators are wrapped in SingleCheck rather than created through
    // ProviderFactory.
    this.addressSyncWorkerFactory = SingleCheck.of(new SwitchingProvider<>(this, 0));
    this.downloadDaoProvider = ProviderFactory.create(this, 13);
    this.downloadLocalSourceProvider = ProviderFactory.create(this, 12);
    this.networkMonitorProvider = ProviderFactory.create(this, 14);
    this.currentUploadingDaoProvider = ProviderFactory.create(this, 17);
    this.uploadDataSourceProvider = ProviderFactory.create(this, 16);
    this.retrofitProvider = ProviderFactory.create(this, 20);
    this.apiServiceProvider = ProviderFactory.create(this, 19);
    this.optionalRetrofitProvider = ProviderFactory.create(this, 22);
    this.optionalApiProvider = ProviderFactory.create(this, 21);
    this.downloadProgressHandlerProvider = ProviderFactory.create(this, 25);
    this.optionalSecureRetrofitProvider = ProviderFactory.create(this, 24);
    this.secureApiServiceProvider = ProviderFactory.create(this, 23);
    this.remoteDataSourceProvider = ProviderFactory.create(this, 18);
    this.syncManagerProvider = ProviderFactory.create(this, 15);
    this.downloadRepoProvider = ProviderFactory.create(this, 26);
    this.downloadWorkerFactory = SingleCheck.of(new SwitchingProvider<>(this, 11));
    this.localSyncWorkerFactory = SingleCheck.of(new SwitchingProvider<>(this, 27));
    this.locationWorkerFactory = SingleCheck.of(new SwitchingProvider<>(this, 28));
    this.uploadWorkerFactory = SingleCheck.of(new SwitchingProvider<>(this, 29));
  }

  @Override
  public final void injectNotificationBroadcastReceiver(
      NotificationBroadcastReceiver notificationBroadcastReceiver) {
    // Resolving the upload manager through case 15 pulls in the DAOs, the user repository and,
    // through the remote data source, all three Retrofit clients.
    notificationBroadcastReceiver.fileUploadManager = syncManagerProvider.get();
    notificationBroadcastReceiver.fileDownloadManager = downloadRepoProvider.get();
    notificationBroadcastReceiver.userRepo = userRepoProvider.get();
  }

  @Override
  public final void injectCameraReceiver(
      CameraCapturedMediaReceiverForMarshmallowAndBelow cameraCapturedMediaReceiverForMarshmallowAndBelow) {
    // Receives the kind of MediaRepository that case 1 builds from the three DAOs and the user
    // repository.
    cameraCapturedMediaReceiverForMarshmallowAndBelow.localDataSource = syncRepoProvider.get();
    cameraCapturedMediaReceiverForMarshmallowAndBelow.fileUploadManager = syncManagerProvider.get();
  }

  @Override
  public final void inject(IDrivePhotosApp iDrivePhotosApp) {
    // Adding a worker means adding its creator field and its entry in the map below.
    Provider<Object> addressSyncWorker = this.addressSyncWorkerFactory;
    Provider<Object> downloadWorker = downloadWorkerFactory;
    Provider<Object> localSyncWorker = localSyncWorkerFactory;
    Provider<Object> locationWorker = locationWorkerFactory;
    Provider<Object> uploadWorker = uploadWorkerFactory;
    // The arguments alternate key and value, so 5 entries means 10 arguments. Keys are the workers'
    // fully qualified class names, and a mismatch leaves that worker without a creator.
    Map<String, Provider<Object>> workerFactories = ImmutableMap.of(
        "com.evlanix.photos.android.media.worker.AddressSyncWorker", addressSyncWorker,
        "com.evlanix.photos.android.download.worker.DownloadWorker", downloadWorker,
        "com.evlanix.photos.android.media.worker.LocalSyncWorker", localSyncWorker,
        "com.evlanix.photos.android.media.worker.LocationWorker", locationWorker,
        "com.evlanix.photos.android.upload.worker.UploadWorker", uploadWorker);
    // A repeated key would already have thrown IllegalArgumentException from ImmutableMap.of
    // before this assignment.
    iDrivePhotosApp.workerFactory = new MapWorkerFactory(workerFactories);
    // Gets the UploadRepositoryImpl of case 16, built over the upload and current-uploading DAOs.
    iDrivePhotosApp.preferences = uploadDataSourceProvider.get();
    // createApiRepo constructs a RemoteDataSource just for this call, separate from the one that
    // remoteDataSourceProvider gives the managers and workers.
    iDrivePhotosApp.remoteDataSource = createApiRepo();
    // The result is not kept; only the underlying providers are resolved.
    createSyncRepo();
    // Gets the DownloadLocalSourceImpl of case 12.
    iDrivePhotosApp.sessionStore = downloadLocalSourceProvider.get();
    iDrivePhotosApp.userRepo = userRepoProvider.get();
    // Gets the SecureAuthRepo of case 8.
    iDrivePhotosApp.configRepo = secureAuthRepoProvider.get();
    iDrivePhotosApp.networkMonitor = networkMonitorProvider.get();
  }

  /**
   * The result is always the shared empty set.
   */
  @Override
  public final Set<Boolean> getDisableFragmentGetContextFix() {
    return ImmutableSet.of();
  }

  @Override
  public final ActivityRetainedComponentBuilder retainedComponentBuilder() {
    // Each call makes a new builder that holds this component.
    return new ViewModelComponent(self);
  }

  @Override
  public final void injectNothing() {
  }

  @Override
  public final dagger.hilt.android.internal.builders.ServiceComponentBuilder serviceComponentBuilder() {
    // Each call makes a new builder that holds this component.
    return new ServiceComponentBuilder(self);
  }

  /**
   * Builds a new MediaRepository on every call. Cases 15 and 26 and inject() use it instead of
   * syncRepoProvider, so each of them gets its own instance.
   */
  public final MediaRepository createSyncRepo() {
    return new MediaRepository(mediaDaoProvider.get(), uploadDaoProvider.get(), remoteDaoProvider.get(), userRepoProvider.get());
  }

  /**
   * Takes the same five arguments in the same order as case 18, but constructs a new object on
   * each call.
   */
  public final RemoteDataSource createApiRepo() {
    return new RemoteDataSource(apiServiceProvider.get(), optionalApiProvider.get(), secureApiServiceProvider.get(), userRepoProvider.get(), secureAuthRepoProvider.get());
  }

  /**
   * One provider class serves every index. get() switches on providerIndex and builds that type,
   * fetching any dependencies through the component's provider fields at call time.
   */
  public static final class SwitchingProvider<T> implements Provider<T> {
    public final AppComponent component;

    public final int providerIndex;

    public SwitchingProvider(AppComponent component, int providerIndex) {
      this.component = component;
      this.providerIndex = providerIndex;
    }

    /**
     * The unchecked casts rely on each index being paired with a field of the matching type.
     * Because of erasure, a mismatch surfaces as ClassCastException where the caller assigns the
     * value, not inside get().
     */
    @SuppressWarnings("unchecked")
    @Override
    public final T get() {
      switch (providerIndex) {
        // The creator resolves syncRepoProvider only when WorkManager asks for a worker, so each
        // worker gets whatever the provider returns at that moment.
        case 0:
          return (T) new WorkerCreator() {
            @Override
            public final ListenableWorker createWorker(Context context, WorkerParameters parameters) {
              return new AddressSyncWorker(context, parameters, component.syncRepoProvider.get());
            }
          };
        // Performs the same construction as createSyncRepo.
        case 1: {
          MediaInfoDao mediaDao = component.mediaDaoProvider.get();
          UploadItemDao uploadDao = component.uploadDaoProvider.get();
          RemoteDao remoteDao = component.remoteDaoProvider.get();
          UserRepository userRepo = component.userRepoProvider.get();
          return (T) new MediaRepository(mediaDao, uploadDao, remoteDao, userRepo);
        }
        case 2: {
          IDrivePhotosDatabase database = component.databaseProvider.get();
          MediaInfoDao mediaDao = database.mediaInfoDao();
          // A null DAO fails here with NullPointerException and this message instead of failing
          // later where it is used; cases 4, 5, 13 and 17 check their DAOs the same way.
          Objects.requireNonNull(mediaDao, "Cannot return null from a non-@Nullable @Provides method");
          return (T) mediaDao;
        }
        case 3: {
          Context context = ApplicationContextModule_ProvideContextFactory.provideContext(component.contextModule);
          // Locks on the companion object, so one monitor guards every creation attempt.
          IDrivePhotosDatabase.Companion lock = IDrivePhotosDatabase.Companion;
          IDrivePhotosDatabase database = IDrivePhotosDatabase.instance;
          // Lazily creates the shared database instance with double-checked locking.
          if (database == null) {
            synchronized (lock) {
              // Re-read under the lock, so a thread that waited while another built the database
              // uses that instance instead of building a second one.
              database = IDrivePhotosDatabase.instance;
              if (database == null) {
                RoomDatabase.Builder<IDrivePhotosDatabase> builder = Room.databaseBuilder(context, IDrivePhotosDatabase.class, "IDrivePhotos.db");
                // When there is no migration path between schema versions, Room drops and
                // recreates the tables, discarding stored rows.
                builder.fallbackToDestructiveMigration();
                // Lets other instances of this database file, including ones in other processes,
                // receive table changes as invalidations.
                builder.enableMultiInstanceInvalidation();
                // Stored in the static field before the lock is released, so later calls find it
                // and skip the lock.
                database = IDrivePhotosDatabase.instance = (IDrivePhotosDatabase) builder.build();
              }
            }
          }
          return (T) database;
        }
        case 4: {
          IDrivePhotosDatabase database = component.databaseProvider.get();
          UploadItemDao uploadDao = database.uploadItemDao();
          Objects.requireNonNull(uploadDao, "Cannot return null from a non-@Nullable @Provides method");
          return (T) uploadDao;
        }
        case 5: {
          IDrivePhotosDatabase database = component.databaseProvider.get();
          RemoteDao remoteDao = database.remoteDao();
          Objects.requireNonNull(remoteDao, "Cannot return null from a non-@Nullable @Provides method");
          return (T) remoteDao;
        }
        case 6: {
          // appProvider returns the application context, and this assignment checks the cast to
          // IDrivePhotosApp, so any other context type throws ClassCastException here.
          IDrivePhotosApp app = component.appProvider.get();
          AuthInfoRepository secureAuthRepo = component.secureAuthRepoProvider.get();
          return (T) new UserRepoImpl(app, secureAuthRepo);
        }
        case 7:
          return (T) ApplicationContextModule_ProvideContextFactory.provideContext(component.contextModule);

        // SecureAuthRepo wraps the KeystoreManager of case 9, which wraps the
        // EncryptedPreferenceStorage of case 10, the only link in that chain that needs the
        // context.
        case 8: {
          KeystoreManager keystoreManager = component.keystoreManagerProvider.get();
          return (T) new SecureAuthRepo(keystoreManager);
        }
        case 9: {
          AuthInfoStorage encryptedStorage = component.encryptedStorageProvider.get();
          return (T) new KeystoreManager(encryptedStorage);
        }
        case 10: {
          Context context = ApplicationContextModule_ProvideContextFactory.provideContext(component.contextModule);
          return (T) new EncryptedPreferenceStorage(context);
        }
        // Resolves eight dependencies each time a worker is created, including both managers and
        // the remote data source, so creating a download worker reaches the network clients.
        case 11:
          return (T) new WorkerCreator() {
            @Override
            public final ListenableWorker createWorker(Context context, WorkerParameters parameters) {
              return new DownloadWorker(context, parameters, component.downloadLocalSourceProvider.get(),
                  component.networkMonitorProvider.get(), component.userRepoProvider.get(),
                  component.syncManagerProvider.get(), component.downloadRepoProvider.get(),
                  component.syncRepoProvider.get(), component.remoteDataSourceProvider.get(),
                  component.secureAuthRepoProvider.get());
            }
          };
        case 12: {
          DownloadDao downloadDao = component.downloadDaoProvider.get();
          return (T) new DownloadLocalSourceImpl(downloadDao);
        }
        case 13: {
          IDrivePhotosDatabase database = component.databaseProvider.get();
          DownloadDao downloadDao = database.downloadDao();
          Objects.requireNonNull(downloadDao, "Cannot return null from a non-@Nullable @Provides method");
          return (T) downloadDao;
        }
        case 14:
          // Builds a NetworkMonitor over the application context on each get().
          return (T) new NetworkMonitor(ApplicationContextModule_ProvideContextFactory.provideContext(component.contextModule));

        // The MediaRepository here comes from createSyncRepo, not from syncRepoProvider.
        case 15: {
          UploadRepository dataSource = component.uploadDataSourceProvider.get();
          NetworkMonitor networkMonitor = component.networkMonitorProvider.get();
          UserRepository userRepo = component.userRepoProvider.get();
          PhotosApi remoteDataSource = component.remoteDataSourceProvider.get();
          MediaRepository syncRepo = component.createSyncRepo();
          return (T) new FileUploadManager(dataSource, networkMonitor, userRepo, remoteDataSource, syncRepo);
        }
        case 16: {
          UploadItemDao uploadDao = component.uploadDaoProvider.get();
          CurrentUploadingItemDao currentUploadingDao = component.currentUploadingDaoProvider.get();
          return (T) new UploadRepositoryImpl(uploadDao, currentUploadingDao);
        }
        case 17: {
          IDrivePhotosDatabase database = component.databaseProvider.get();
          CurrentUploadingItemDao currentUploadingDao = database.currentUploadingItemDao();
          Objects.requireNonNull(currentUploadingDao, "Cannot return null from a non-@Nullable @Provides method");
          return (T) currentUploadingDao;
        }
        // legacyApi and secureApi are null when their Retrofit clients could not be built (cases
        // 21 and 23), and RemoteDataSource receives those nulls as they are.
        case 18: {
          FileUploadApi apiService = component.apiServiceProvider.get();
          LegacyAccountApi legacyApi = component.optionalApiProvider.get();
          RestoreDownloadApi secureApi = component.secureApiServiceProvider.get();
          UserRepository userRepo = component.userRepoProvider.get();
          AuthInfoRepository secureAuthRepo = component.secureAuthRepoProvider.get();
          return (T) new RemoteDataSource(apiService, legacyApi, secureApi, userRepo, secureAuthRepo);
        }
        case 19: {
          // Retrofit implements the interface with a dynamic proxy whose calls go through the
          // client built in case 20.
          Retrofit retrofit = component.retrofitProvider.get();
          Object apiService = retrofit.create(FileUploadApi.class);
          return (T) apiService;
        }
        case 20: {
          HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
          // BASIC logs the request line and the response status with its duration and body size,
          // without headers or bodies.
          loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BASIC);
          AnalyticInterceptor analyticInterceptor = new AnalyticInterceptor();
          OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
          // Application interceptors run in the order added, so logging sees each request before
          // the analytic interceptor does.
          clientBuilder.addInterceptor(loggingInterceptor);
          clientBuilder.addInterceptor(analyticInterceptor);
          clientBuilder.retryOnConnectionFailure(true);
          // All three timeouts are five minutes here, against one minute for the SSL clients of
          // cases 22 and 24.
          clientBuilder.connectTimeout(5L, TimeUnit.MINUTES);
          clientBuilder.readTimeout(5L, TimeUnit.MINUTES);
          clientBuilder.writeTimeout(5L, TimeUnit.MINUTES);
          OkHttpClient client = clientBuilder.build();
          Retrofit.Builder restBuilder = new Retrofit.Builder();
          restBuilder.baseUrl(BASE_URL);
          restBuilder.client(client);
          // Both the call adapter and the converter factory are added on top of Retrofit's defaults.
          restBuilder.addCallAdapterFactory(new NetworkResponseAdapterFactory());
          restBuilder.addConverterFactory(new MultipleConverterFactory());
          return (T) restBuilder.build();
        }
        case 21: {
          Retrofit retrofit = component.optionalRetrofitProvider.get();
          // The null passes through: with no secure Retrofit client, no LegacyAccountApi is
          // created.
          return retrofit != null ? (T) retrofit.create(LegacyAccountApi.class) : null;
        }
        case 22: {
          HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
          loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BASIC);
          AnalyticInterceptor analyticInterceptor = new AnalyticInterceptor();
          OkHttpClient client;
          try {
            // A missing socket factory or an SslException both end with a null client and so
            // a null rest client. Any other exception still propagates out of get().
            SSLSocketFactory socketFactory = SslUtils.certificateHelper.createSocketFactory();
            if (socketFactory != null) {
              HttpLoggingInterceptor sslInterceptor = new HttpLoggingInterceptor();
              OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
              clientBuilder.addInterceptor(loggingInterceptor);
              clientBuilder.addInterceptor(analyticInterceptor);
              // Added third, after logging and analytics.
              clientBuilder.addInterceptor(sslInterceptor);
              clientBuilder.retryOnConnectionFailure(true);
              // One-minute timeouts, not the five minutes of case 20.
              clientBuilder.connectTimeout(1L, TimeUnit.MINUTES);
              clientBuilder.readTimeout(1L, TimeUnit.MINUTES);
              clientBuilder.writeTimeout(1L, TimeUnit.MINUTES);
              // OkHttp uses this socket factory together with the trust manager given beside it,
              // here the default one from SslUtils.
              clientBuilder.sslSocketFactory(socketFactory, SslUtils.INSTANCE.getDefaultTrustManager());
              client = clientBuilder.build();
            } else {
              client = null;
            }
          } catch (SslException e) {
            client = null;
          }
          // Stays null when client is null, so the method returns null rather than throwing.
          Object retrofit = null;
          if (client != null) {
            Retrofit.Builder restBuilder = new Retrofit.Builder();
            restBuilder.baseUrl(BASE_URL);
            restBuilder.client(client);
            restBuilder.addCallAdapterFactory(new NetworkResponseAdapterFactory());
            restBuilder.addConverterFactory(new MultipleConverterFactory());
            retrofit = restBuilder.build();
          }
          return (T) retrofit;
        }
        case 23: {
          Retrofit retrofit = component.optionalSecureRetrofitProvider.get();
          return retrofit != null ? (T) retrofit.create(RestoreDownloadApi.class) : null;
        }
        // Follows case 22, but its client has one more interceptor that reports download progress
        // through the handler of case 25.
        case 24: {
          // The handler is resolved before the SSL setup, so it is built even when the client ends
          // up null.
          DownloadProgressHandler downloadProgressHandler = component.downloadProgressHandlerProvider.get();
          HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
          loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BASIC);
          AnalyticInterceptor analyticInterceptor = new AnalyticInterceptor();
          OkHttpClient client;
          try {
            SSLSocketFactory socketFactory = SslUtils.certificateHelper.createSocketFactory();
            if (socketFactory != null) {
              HttpLoggingInterceptor sslInterceptor = new HttpLoggingInterceptor();
              OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
              clientBuilder.addInterceptor(loggingInterceptor);
              clientBuilder.addInterceptor(analyticInterceptor);
              clientBuilder.addInterceptor(sslInterceptor);
              DownloadProgressInterceptor progressInterceptor = new DownloadProgressInterceptor(downloadProgressHandler);
              // Added after the other three, it is innermost among them: it sees each request last
              // and each response first.
              clientBuilder.addInterceptor(progressInterceptor);
              clientBuilder.retryOnConnectionFailure(true);
              clientBuilder.connectTimeout(1L, TimeUnit.MINUTES);
              clientBuilder.readTimeout(1L, TimeUnit.MINUTES);
              clientBuilder.writeTimeout(1L, TimeUnit.MINUTES);
              clientBuilder.sslSocketFactory(socketFactory, SslUtils.INSTANCE.getDefaultTrustManager());
              client = clientBuilder.build();
            } else {
              client = null;
            }
          } catch (SslException e) {
            client = null;
          }
          Object retrofit = null;
          if (client != null) {
            Retrofit.Builder restBuilder = new Retrofit.Builder();
            restBuilder.baseUrl(BASE_URL);
            restBuilder.client(client);
            restBuilder.addCallAdapterFactory(new NetworkResponseAdapterFactory());
            restBuilder.addConverterFactory(new MultipleConverterFactory());
            retrofit = restBuilder.build();
          }
          return (T) retrofit;
        }
        case 25: {
          DownloadLocalSource dataSource = component.downloadLocalSourceProvider.get();
          return (T) new DownloadProgressHandler(dataSource);
        }
        // Like case 15, it takes its own MediaRepository from createSyncRepo. Its remote data
        // source is the PhotosApi view of case 18.
        case 26: {
          DownloadLocalSource dataSource = component.downloadLocalSourceProvider.get();
          UserRepository userRepo = component.userRepoProvider.get();
          PhotosApi remoteDataSource = component.remoteDataSourceProvider.get();
          DownloadProgressHandler downloadProgressHandler = component.downloadProgressHandlerProvider.get();
          MediaRepository syncRepo = component.createSyncRepo();
          return (T) new FileDownloadManager(dataSource, remoteDataSource, userRepo, downloadProgressHandler, syncRepo);
        }
        case 27:
          return (T) new WorkerCreator() {
            @Override
            public final ListenableWorker createWorker(Context context, WorkerParameters parameters) {
              // Getting the upload manager here reaches its whole chain, Retrofit clients
              // included, each time a worker is created.
              return new LocalSyncWorker(context, parameters, component.syncRepoProvider.get(),
                  component.uploadDataSourceProvider.get(), component.syncManagerProvider.get(),
                  component.userRepoProvider.get(), component.networkMonitorProvider.get());
            }
          };
        case 28:
          return (T) new WorkerCreator() {
            @Override
            public final ListenableWorker createWorker(Context context, WorkerParameters parameters) {
              return new LocationWorker(context, parameters, component.syncRepoProvider.get(),
                  component.syncManagerProvider.get(), component.uploadDataSourceProvider.get());
            }
          };
        case 29:
          return (T) new WorkerCreator() {
            @Override
            public final ListenableWorker createWorker(Context context, WorkerParameters parameters) {
              // Same eight dependencies as case 11, except that the upload repository takes the
              // place of the download local source.
              return new UploadWorker(context, parameters, component.remoteDataSourceProvider.get(),
                  component.syncRepoProvider.get(), component.uploadDataSourceProvider.get(),
                  component.userRepoProvider.get(), component.networkMonitorProvider.get(),
                  component.syncManagerProvider.get(), component.downloadRepoProvider.get(),
                  component.secureAuthRepoProvider.get());
            }
          };
        // Reached by any index outside 0 to 29, and the error carries that index.
        default:
          throw new AssertionError(providerIndex);
      }
    }
  }
}
