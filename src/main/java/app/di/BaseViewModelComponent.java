package app.di;

import factories.ViewModelFactoryComponent;
import generated.GeneratedComponent;

/**
 * ViewModelProviderMap extends this and supplies getViewModelFactories, the map from view model
 * class name to provider.
 */
public abstract class BaseViewModelComponent implements
    ViewModelFactoryComponent.ViewModelFactories,
    GeneratedComponent {
}
