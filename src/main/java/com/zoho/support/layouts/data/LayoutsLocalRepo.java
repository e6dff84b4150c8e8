/*
 * Stores and reads support layouts in the content provider. A layout is kept as one layout row
 * plus its field dependencies and their value-to-value mappings, its sections, each section's
 * fields, and the pick list and status mapping rows. Writes go through getAddLayoutOperations,
 * which flattens a Layout into one list of insert operations handed to persist, and deleteItems
 * builds a single delete from the filter. getItem reverses the write path: it finds the layout
 * row, then runs nested queries for dependencies, their mappings, sections and fields to rebuild
 * the object tree. Reads report through the DataLoaderCallback, while add methods return null.
 */
package com.zoho.support.layouts.data;

import android.content.ContentProviderOperation;
import android.content.Context;
import android.database.Cursor;

import com.zoho.support.base.data.LocalDataSource;
import com.zoho.support.base.domain.model.BaseFilter;
import com.zoho.support.base.domain.model.ErrorCode;
import com.zoho.support.base.domain.model.ErrorResponse;
import com.zoho.support.base.domain.parser.BaseParser;
import com.zoho.support.base.progress.DataLoaderCallback;
import com.zoho.support.layouts.domain.models.Field;
import com.zoho.support.layouts.domain.models.FieldDependencyMapping;
import com.zoho.support.layouts.domain.models.Layout;
import com.zoho.support.layouts.domain.models.Section;
import com.zoho.support.layouts.domain.parsers.LayoutsParser;
import com.zoho.support.provider.ZohoSupportContract.StatusMappingEntity;
import com.zoho.support.provider.ZohoSupportContract.SupportFieldDependenciesEntity;
import com.zoho.support.provider.ZohoSupportContract.SupportFieldDependencyMappingsEntity;
import com.zoho.support.provider.ZohoSupportContract.SupportFieldsEntity;
import com.zoho.support.provider.ZohoSupportContract.SupportLayoutSectionsEntity;
import com.zoho.support.provider.ZohoSupportContract.SupportLayoutsEntity;
import com.zoho.support.provider.ZohoSupportContract.SupportPickListDataEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Single shared instance; the Context and parser go to LocalDataSource, which supplies the
 * mContentResolver, parser and persist used below.
 */
public class LayoutsLocalRepo extends LocalDataSource<Layout, BaseFilter<Layout>> {

  private static LayoutsLocalRepo instance;

  private LayoutsLocalRepo(Context context, BaseParser<Layout, BaseFilter<Layout>> parser) {
    super(context, parser);
  }


  /**
   * The instance is created lazily, so only the first call's context and parser are used and the
   * arguments of later calls are ignored.
   */
  public static LayoutsLocalRepo getInstance(Context context, LayoutsParser parser) {
    if (instance == null) {
      instance = new LayoutsLocalRepo(context, parser);
    }
    return instance;
  }

  @Override
  public void getItem(DataLoaderCallback<Layout> callback, BaseFilter<Layout> filter) {
    Cursor cursor = null;
    // A non-zero department id selects the layout by module and department; otherwise the org id
    // is matched against PORTALID, the column that getAddLayoutOperations fills from
    // filter.getOrgId().
    if (filter.getDepartmentId() != 0L) {
      cursor = mContentResolver
          .query(SupportLayoutsEntity.CONTENT_URI, null,
              "MODULE =? AND DEPARTMENTID =? ",
              new String[]{filter.getModule().name(),
                  String.valueOf(filter.getDepartmentId())}, "");
    } else {
      cursor = mContentResolver
          .query(SupportLayoutsEntity.CONTENT_URI, null,
              "MODULE =? AND PORTALID =? ",
              new String[]{filter.getModule().name(),
                  String.valueOf(filter.getOrgId())}, "");
    }
    try {
      // The parser reads the layout row from the cursor; when it yields null, the nested queries
      // are skipped and onCompletion receives null.
      Layout layout = parser.parseItem(cursor, filter);
      if (layout != null) {

        List<Section> sections = new ArrayList<Section>();
        Cursor sectionCursor;

        Cursor dependencyCursor = mContentResolver
            .query(SupportFieldDependenciesEntity.CONTENT_URI, null,
                "dep.LAYOUT_ID =? ",
                new String[]{String.valueOf(layout.getId())}, null);
        // The same mapping objects go into two structures: a flat list in row order and a map
        // keyed by parent field id, so a parent controlling several children gets a list of
        // several mappings.
        List<FieldDependencyMapping> dependencyMappingsList = new ArrayList<>();
        HashMap<Long, List<FieldDependencyMapping>> dependencyMap = new HashMap<>();
        try {
        if (dependencyCursor != null && dependencyCursor.moveToFirst()) {
          do {
            FieldDependencyMapping fieldDependencyMapping = new FieldDependencyMapping(dependencyCursor.getLong(
                    dependencyCursor.getColumnIndex("DEPENDENCY_ID")));
            fieldDependencyMapping.setLayoutId(layout.getId());

            fieldDependencyMapping.setParentFieldId(dependencyCursor.getLong(
                dependencyCursor.getColumnIndex("PARENT_ID")));
            fieldDependencyMapping.setChildFieldId(dependencyCursor.getLong(
                dependencyCursor.getColumnIndex("CHILD_ID")));
            fieldDependencyMapping.setParentFieldName(dependencyCursor.getString(
                    dependencyCursor.getColumnIndex("PARENT_NAME")));
            fieldDependencyMapping.setChildFieldName(dependencyCursor.getString(
                    dependencyCursor.getColumnIndex("CHILD_NAME")));

            // One extra query runs per dependency row to fetch its value pairs, so the number of
            // queries grows with the number of dependencies.
            Cursor mappingsCursor = mContentResolver
                .query(SupportFieldDependencyMappingsEntity.CONTENT_URI, null,
                    "DEPENDENCY_ID =? ",
                    new String[]{String.valueOf(fieldDependencyMapping.getId())}, null);

            if (mappingsCursor != null && mappingsCursor.moveToFirst()) {
              // Child values are grouped by parent value; rows (Open, A), (Open, B), (Closed, C)
              // give {Open: [A, B], Closed: [C]}.
              HashMap<String, List<String>> maps = new HashMap<>();
              do {
                String parentValue = mappingsCursor.getString(
                    mappingsCursor.getColumnIndex("PARENT_VALUE"));
                String childValue = mappingsCursor.getString(
                    mappingsCursor.getColumnIndex("CHILD_VALUE"));
                if (maps.get(parentValue) != null) {
                  maps.get(parentValue).add(childValue);
                } else {
                  // Double-brace initialisation creates an anonymous ArrayList subclass that
                  // already holds the first child value for this parent value.
                  maps.put(parentValue, new ArrayList<String>() {
                    {
                      add(childValue);
                    }
                  });
                }
              } while (mappingsCursor.moveToNext());
              // A dependency with no mapping rows never has setDependencyMap called on it.
              fieldDependencyMapping.setDependencyMap(maps);
            }
            if (mappingsCursor != null) {
              mappingsCursor.close();
            }

            // Groups dependencies by parent field id; dependencies 10→11 and 10→12 both land in
            // the list under key 10.
            if (dependencyMap.get(fieldDependencyMapping.getParentFieldId()) != null) {
              dependencyMap.get(fieldDependencyMapping.getParentFieldId())
                  .add(fieldDependencyMapping);
            } else {
              dependencyMap.put(fieldDependencyMapping.getParentFieldId(), new ArrayList<FieldDependencyMapping>() {
                {
                  add(fieldDependencyMapping);
                }
              });
            }
            dependencyMappingsList.add(fieldDependencyMapping);
          } while (dependencyCursor.moveToNext());
          // Both setters run only when at least one dependency row exists; with none, the layout
          // keeps whatever dependency data the parser gave it.
          layout.setDependencyMappingsList(dependencyMappingsList);
          layout.setDependencyMappingsMap(dependencyMap);
        }
        } finally {
          if (dependencyCursor != null) {
            dependencyCursor.close();
          }
        }

        // Sections come back sorted by DISPLAY_ORDER, and that order is kept in the list set on
        // the layout.
        sectionCursor = mContentResolver
            .query(SupportLayoutSectionsEntity.CONTENT_URI, null,
                "LAYOUT_ID =? ",
                new String[]{String.valueOf(layout.getId())}, "DISPLAY_ORDER ASC");
        try {
        if (sectionCursor != null && sectionCursor.moveToFirst()) {
          do {
            Section section = new Section(sectionCursor.getLong(
                    sectionCursor.getColumnIndex("SECTION_ID")));
            section.setName(sectionCursor.getString(
                    sectionCursor.getColumnIndex("DISPLAY_LABEL")));
            section.setLayoutId(layout.getId());
            // Fields are matched on both layout id and section id and sorted by DISPLAY_ORDER.
            // Parsing goes to the nested fields parser, which is why parser is cast to
            // LayoutsParser.
            Cursor fieldCursor = mContentResolver
                    .query(SupportFieldsEntity.CONTENT_URI, null,
                    "LAYOUT_ID =? AND "
                        + "SECTION_ID =? ",
                new String[]{String.valueOf(layout.getId()),
                    String.valueOf(section.getId())}, "DISPLAY_ORDER ASC ");
            try {
            if (fieldCursor != null && fieldCursor.moveToFirst()) {
              List<Field> fields = ((LayoutsParser) parser).sectionsParser.fieldsParser
                  .parseList(fieldCursor, null);
              // A section with no field rows is still added to the list, but setFields is not
              // called for it.
              section.setFields(fields);
            }
            } finally {
              if (fieldCursor != null) {
                fieldCursor.close();
              }
            }
            sections.add(section);
          } while (sectionCursor.moveToNext());
        }
        } finally {
          if (sectionCursor != null) {
            sectionCursor.close();
          }
        }

        layout.setSections(sections);
      }
      callback.onCompletion(layout);
    } catch (Exception e) {
      callback.onError(new ErrorResponse(ErrorCode.UNSUCCESSFUL_DB_ACTION));
      e.printStackTrace();
    } finally {
      if (cursor != null) {
        cursor.close();
      }
    }
  }

  @Override
  public void getItems(DataLoaderCallback<List<Layout>> callback, BaseFilter<Layout> filter) {
    // Only MODULE and DEPARTMENTID are matched, with no PORTALID fallback when the department id
    // is zero, unlike getItem. Try-with-resources closes the cursor.
    try (Cursor cursor = mContentResolver
        .query(SupportLayoutsEntity.CONTENT_URI, null,
            "MODULE =? AND DEPARTMENTID =? ",
            new String[]{filter.getModule().name(), String.valueOf(filter.getDepartmentId())}, "");) {

      List<Layout> layoutList = new ArrayList<>();
      if (cursor != null && cursor.moveToFirst()) {
        do {
          // Only the layout rows are parsed here; dependencies and sections are not loaded as they
          // are in getItem.
          layoutList.add(parser.parseItem(cursor, filter));
        } while (cursor.moveToNext());
      }
      callback.onCompletion(layoutList);
    } catch (Exception e) {
      callback.onError(new ErrorResponse(ErrorCode.UNSUCCESSFUL_DB_ACTION));
      e.printStackTrace();
    }

  }

  @Override
  public Layout addItem(Layout item, BaseFilter<Layout> filter) {
    // The whole layout tree is written through one persist call, and the method returns null.
    persist(getAddLayoutOperations(item, filter));
    return null;
  }

  @Override
  public List<Layout> addItems(List<Layout> items, BaseFilter<Layout> filter) {
    // Operations for every layout are collected first, so all layouts reach persist in a single
    // list.
    ArrayList<ContentProviderOperation> operations = new ArrayList<>();
    for (Layout layout : items) {
      operations.addAll(getAddLayoutOperations(layout, filter));
    }
    persist(operations);
    return null;
  }

  @Override
  public void deleteItems(BaseFilter<Layout> filter) {
    ArrayList<ContentProviderOperation> operations = new ArrayList<>();

    ContentProviderOperation.Builder builder = ContentProviderOperation
        .newDelete(SupportLayoutsEntity.CONTENT_URI);

    // Both stay null when filter is null or has no id, module or department, and the delete is
    // then built with no selection.
    String insertSelection = null;
    String[] insertSelectionArgs = null;

    if (filter != null) {
      // The most specific criterion wins: a non-zero layout id ignores module and department.
      if(filter.getId() != 0L){
        insertSelection = "LAYOUT_ID =? ";
        insertSelectionArgs = new String[] { String.valueOf(filter.getId()) };
      } else if(filter.getModule() != null){
        insertSelection = "MODULE =? ";
        insertSelectionArgs = new String[] { filter.getModule().name() };
        if(filter.getDepartmentId() != 0L){
          // Appends to "MODULE =? " and relies on its trailing space; module M with department 5
          // gives "MODULE =? AND DEPARTMENTID =? " with args [M, "5"].
          insertSelection += "AND DEPARTMENTID =? ";
          insertSelectionArgs = new String[] { filter.getModule().name(), String.valueOf(filter.getDepartmentId()) };
        }
      } else if(filter.getDepartmentId() != 0L){
        insertSelection = "DEPARTMENTID =? ";
        insertSelectionArgs = new String[] { String.valueOf(filter.getDepartmentId()) };
      }
    }
    builder.withSelection(insertSelection, insertSelectionArgs);
    operations.add(builder.build());
    persist(operations);
  }

  @Override
  public Layout updateItem(Layout item, BaseFilter<Layout> filter) {
    return null;
  }
  @Override
  public List<Layout> updateItems(List<Layout> items, BaseFilter<Layout> filter) {
    return null;
  }

  @Override
  public void handleError(DataLoaderCallback callback) {

  }

  /**
   * Builds inserts in parent-before-child order: the layout row, then each dependency followed by
   * its value mappings, then each section followed by its fields, each field followed by its
   * status mapping and pick list rows. Nothing runs here; the caller passes the list to persist.
   */
  private ArrayList<ContentProviderOperation> getAddLayoutOperations(Layout layout, BaseFilter<Layout> filter) {
    ArrayList<ContentProviderOperation> operations = new ArrayList<>();

    // Layout table
    ContentProviderOperation.Builder builder = ContentProviderOperation
        .newInsert(SupportLayoutsEntity.CONTENT_URI);
    builder.withValue("LAYOUT_ID", layout.getId());
    builder.withValue("DEPARTMENTID", layout.getDepartmentId());
    builder.withValue("MODULE", layout.getModule().name());
    builder.withValue("IS_DEFAULT", layout.isDefaultLayout());
    builder.withValue("NAME", layout.getName());
    // PORTALID comes from the filter, not the layout, so getItem's portal lookup only finds this
    // row when given the same org id.
    builder.withValue("PORTALID", filter.getOrgId());
    operations.add(builder.build());

    // FieldDependency mapping table
    if (layout.getDependencyMappingsList() != null
        && !layout.getDependencyMappingsList().isEmpty()) {
      for (FieldDependencyMapping mapping : layout.getDependencyMappingsList()) {
        builder = ContentProviderOperation
            .newInsert(SupportFieldDependenciesEntity.CONTENT_URI);
        // A dependency row stores only ids; its value pairs go to a separate table keyed by the
        // same DEPENDENCY_ID.
        builder.withValue("DEPENDENCY_ID", mapping.getId());
        builder.withValue("CHILD_ID", mapping.getChildFieldId());
        builder.withValue("PARENT_ID", mapping.getParentFieldId());
        builder.withValue("LAYOUT_ID", layout.getId());
        operations.add(builder.build());

        // FieldDependency full mapping table
        HashMap<String, List<String>> mapString = mapping.getDependencyMap();
        if (mapString != null) {
          for (Map.Entry<String, List<String>> entry : mapString.entrySet()) {
            List<String> childValueList = entry.getValue();
            String parentValue = entry.getKey();
            // Writes one row per child value, so {Open: [A, B]} becomes two rows, (Open, A) and
            // (Open, B).
            for (String childValue : childValueList) {
              builder = ContentProviderOperation
                  .newInsert(SupportFieldDependencyMappingsEntity.CONTENT_URI);
              builder.withValue("DEPENDENCY_ID", mapping.getId());
              builder.withValue("PARENT_VALUE", parentValue);
              builder.withValue("CHILD_VALUE", childValue);
              operations.add(builder.build());
            }
          }
        }
      }
    }

    // LayoutSections table
    List<Section> sections = layout.getSections();
    if (sections != null) {
      for (Section section : sections) {
        builder = ContentProviderOperation
            .newInsert(SupportLayoutSectionsEntity.CONTENT_URI);
        builder.withValue("SECTION_ID", section.getId());
        builder.withValue("LAYOUT_ID", layout.getId());
        builder.withValue("DISPLAY_LABEL", section.getName());
        builder.withValue("DISPLAY_ORDER", section.getDisplayOrder());
        operations.add(builder.build());

        // Fields table
        List<Field> fields = section.getFields();
        if (fields != null) {
          for (Field field : fields) {
            builder = ContentProviderOperation.newInsert(SupportFieldsEntity.CONTENT_URI);
            builder.withValue("FIELD_ID", field.getId());
            builder.withValue("DEPARTMENTID", layout.getDepartmentId());
            builder.withValue("PORTALID", filter.getOrgId());
            builder.withValue("DISPLAY_ORDER", field.getDisplayOrder());
            builder.withValue("LAYOUT_ID", layout.getId());
            builder.withValue("DISPLAY_LABEL", field.getDisplayLabel());
            builder.withValue("SECTION_ID", section.getId());
            builder.withValue("NAME", field.getName());
            builder.withValue("DEFAULT_VALUE", field.getDefaultValue());
            // Booleans are stored as 1 or 0.
            builder.withValue("IS_CUSTOM_FIELD", field.isCustomField() ? 1 : 0);
            builder.withValue("IS_MANDATORY", field.isMandatory() ? 1 : 0);
            builder.withValue("IS_READ_ONLY", field.isReadOnly() ? 1 : 0);
            builder.withValue("TYPE", field.getType().name());
            // Optional enum values are left out of the insert when null rather than stored.
            if (field.getSortBy() != null) {
              builder.withValue("SORT_BY", field.getSortBy().name());
            }
            if (field.getRoundingOption() != null) {
              builder.withValue("ROUNDING_OPTION", field.getRoundingOption().name());
            }
            builder.withValue("MAX_LENGTH", field.getMaxLength());
            builder.withValue("DECIMAL_PLACES", field.getDecimalPlaces());
            builder.withValue("PRECISION", field.getRoundingPrecision());

            //Pickdata table
            List<String> pickList = field.getAllowedValues();
            // The field row is added before its pick list rows.
            operations.add(builder.build());
            if (pickList != null && !pickList.isEmpty()) {
              int length = pickList.size();
              for (int i = 0; i < length; i++) {
                String value = pickList.get(i);
                builder = ContentProviderOperation.newInsert(SupportPickListDataEntity.CONTENT_URI);
                builder.withValue("FIELD_ID", field.getId());
                builder.withValue("LAYOUT_ID", layout.getId());
                builder.withValue("VALUE", value);
                // DISPLAY_ORDER is the value's index in getAllowedValues, so the third value gets
                // 2 and the list order survives a reload.
                builder.withValue("DISPLAY_ORDER", i);

                //Status mapping table
                if ("status".equals(field.getName())) {
                  if(layout.getStatusMapping() != null) {
                    ContentProviderOperation.Builder statusBuilder = ContentProviderOperation.newInsert(StatusMappingEntity.CONTENT_URI);
                    statusBuilder.withValue("FIELD_ID", field.getId());
                    statusBuilder.withValue("LAYOUT_ID", layout.getId());
                    statusBuilder.withValue("VALUE", value);
                    statusBuilder.withValue("DISPLAY_ORDER", i);
                    // IS_DEFAULT is 1 only for the value equal to the field's default value; a
                    // null default marks no value.
                    statusBuilder.withValue("IS_DEFAULT", field.getDefaultValue() != null && field.getDefaultValue().equals(value) ? 1 : 0);
                    statusBuilder.withValue("MAPPING_VALUE", layout.getStatusMapping().get(value));
                    operations.add(statusBuilder.build());
                  }
                }

                operations.add(builder.build());
              }
            }

          }
        }
      }
    }
    return operations;
  }
}
